package talnolor

import android.content.Context
import de.talnolor.ticketing.Ticket

/** Loads a ticket's content through the [TicketFetcherRegistry]. */
object TicketLoader {
    @JvmStatic
    fun load(context: Context, ticket: Ticket, callback: () -> Unit) {
        TicketFetcherRegistry.fetch(context, ticket, callback)
    }
}
