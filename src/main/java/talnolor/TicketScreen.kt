package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import de.talnolor.ticketing.Ticket

/** Shows one stored web ticket: its HTML (argument EXTRA_TICKET, a [Ticket]) in a web view. */
class TicketScreen : BaseScreenFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ticket = arguments?.getParcelable<Ticket>(EXTRA_TICKET)
        setTitle(ticket?.name)
        return WebView(inflater.context).apply {
            val html = ticket?.ticketObject
            if (html != null) {
                loadDataWithBaseURL(ticket.loadURL, html, "text/html", "utf-8", null)
            } else if (ticket?.loadURL != null) {
                loadUrl(ticket.loadURL)
            }
        }
    }

    companion object {
        const val EXTRA_TICKET = "de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET"

        /** The navigation mode a ticket is shown with (push). */
        @JvmField
        var flags: Int = 7
    }
}
