/*
 * Merges synced entitlements into the local ticket store, then starts loading missing ticket
 * content. Local tickets are snapshotted under the storage lock, each item becomes a new Ticket
 * that reuses the stored content of the same id when its load URL is unchanged, and the new list
 * replaces the store's contents.
 */
package talnolor

import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage

class EntitlementMergeCoroutine(private val synchronizer: EntitlementSynchronizer, private val data: Entitlements) {
suspend fun execute() {
    val localTickets: ArrayList<Ticket> = TicketStorage.getInstance().let { storage ->
        synchronized(storage) {
            storage.loadTickets()
            ArrayList(storage.tickets)
        }
    }

    // A null item list yields an empty list, which then replaces all stored tickets.
    val newTickets: List<Ticket> = data.items?.map { item ->
        val originalTicket = localTickets.find { it.id == item.id }
        Ticket().apply {
            id = item.id
            name = item.name
            info = item.info
            price = item.price
            loadURL = item.loadURL
            // Without a URL there is nothing to fetch, so the ticket counts as loaded; a changed
            // URL drops the old content and status.
            if (loadURL == null)
                status = Ticket.State.LOADED
            if (originalTicket != null) {
                if (loadURL == originalTicket.loadURL) {
                    ticketObject = originalTicket.ticketObject
                    ticketObjectType = originalTicket.ticketObjectType
                    status = originalTicket.status
                    httpStatus = originalTicket.httpStatus
                }
            }

            purchasedAt = EntitlementSynchronizer.parseTimestamp(item.purchasedAt)
            validFrom = EntitlementSynchronizer.parseTimestamp(item.validFrom)
            validUntil = EntitlementSynchronizer.parseTimestamp(item.validUntil)

            entitlementStatus = item.entitlementStatus

            bookingId = item.bookingId

            item.options.forEach { option ->
                addTicketOption(TicketOption(option.key, option.value))
            }
        }
    } ?: emptyList()

    TicketStorage.getInstance().replaceAll(newTickets)

    // Tickets with a URL that are not LOADED, including those whose URL changed, are marked
    // LOADING and stored before loading starts, and stored again when the loader calls back.
    val missingTickets = newTickets.filter { newTicket ->
        newTicket.loadURL != null && newTicket.status != Ticket.State.LOADED
    }

    // load missing tickets
    missingTickets.forEach { ticket ->
        ticket.status =  Ticket.State.LOADING
        TicketStorage.getInstance().update(ticket)

        TicketLoader.load(
            synchronizer.context,
            ticket
        ) {
            TicketStorage.getInstance().update(ticket)
        }
    }
}
}
