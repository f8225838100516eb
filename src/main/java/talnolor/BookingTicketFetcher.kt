package talnolor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher

/**
 * The tickets that are mobility bookings (an entitlement with a booking id and no ticket page to
 * load): there is nothing to fetch, and showing one opens its booking details, asked for by the
 * entitlement id.
 */
class BookingTicketFetcher : TicketFetcher {

    override fun canFetch(ticket: Ticket): Boolean = !ticket.bookingId.isNullOrEmpty() && ticket.loadURL == null

    override fun fetch(context: Context, ticket: Ticket, callback: Function0<Unit>) {
        callback()
    }

    override fun showTicket(activity: Activity, ticket: Ticket) {
        if (activity is SourceProvider) {
            val screen = TierBookingDetailsFragment()
            screen.arguments = Bundle().apply { putString(ActivityArguments.EXTRA_ENTITLEMENT_ID, ticket.id) }
            activity.dataSource.navigate(screen, null, 7)
        }
    }
}
