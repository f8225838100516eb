package talnolor

import android.content.Context
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.ticketing.web.HttpsTicketFetcher
import java.util.concurrent.Executors

/** The ticket fetchers (mobility bookings, the ticket's HTML over HTTPS); [fetch] loads a ticket with the first one that can, or fails it. */
object TicketFetcherRegistry {
    @JvmField
    val fetchers: MutableList<TicketFetcher> = mutableListOf(BookingTicketFetcher(), HttpsTicketFetcher())

    private val executor = Executors.newSingleThreadExecutor()

    /** Fetches [ticket] in the background (the fetchers block); [callback] runs when it is done. */
    @JvmStatic
    fun fetch(context: Context, ticket: Ticket, callback: Function0<Unit>) {
        val fetcher = fetchers.firstOrNull { it.canFetch(ticket) }
        if (fetcher == null) {
            ticket.status = Ticket.State.FAILED
            callback()
            return
        }
        executor.execute { fetcher.fetch(context, ticket, callback) }
    }
}
