/*
 * On a popup menu click, finds the ticket option whose title matches the item's title and passes
 * that option's URL to the tariff view's listener. The click is reported as handled in every case.
 */
package talnolor

import android.view.MenuItem
import android.widget.PopupMenu
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.Ticket

class TicketMenuItemClickListener(private val ticket: Ticket, private val tariffView: WebviewTariffEntryView) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        ticket.ticketOptions.find { unsafeTicketOption -> unsafeTicketOption.title == item.title }?.url?.let { origUrl ->
            tariffView.optionSelectedListener?.invoke(origUrl)
        }
        return true
    }
}
