package talnolor

import android.view.View
import de.talnolor.android.R

/** The ticket screen (shop and tickets tabs) as the ticket shop page opens it: [showTickets] starts on the tickets tab. */
class TicketsScreen : NasaTicketWebScreen() {
    var showTickets: Boolean
        get() = showTicketsOnCreate
        set(value) {
            showTicketsOnCreate = value
        }

    /** The tab view (its tabs are tagged "connection" and "tickets"). */
    val tabView: View?
        get() = view?.findViewById(R.id.tabs_tickets)
}
