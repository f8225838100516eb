package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketEntryView
import de.talnolor.ticketing.web.TicketStorage
import java.text.DateFormat
import java.util.Date

/**
 * The stored tickets (the "tickets" tab of the ticket screen): one row a ticket with its name,
 * info and validity; a tap shows the ticket. The list follows the ticket store.
 */
class TicketsFragment : BaseScreenFragment() {
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        this.list = list
        return ScrollView(inflater.context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TicketStorageNotifier.changes.observe(viewLifecycleOwner) { showTickets() }
        showTickets()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
    }

    private fun showTickets() {
        val list = list ?: return
        val storage = TicketStorage.getInstance()
        val tickets = synchronized(storage) {
            storage.loadTickets()
            ArrayList(storage.tickets)
        }.sortedByDescending { it.purchasedAt }
        list.removeAllViews()
        if (tickets.isEmpty()) {
            list.addView(TextView(requireContext()).apply { setText(R.string.haf_tickets_empty) })
        }
        for (ticket in tickets) {
            list.addView(TicketEntryView(requireContext()).apply {
                setNameText(ticket.name)
                setInfoText(listOfNotNull(ticket.info, validity(ticket), ticket.price).joinToString(" · "))
                setImageVisibility(!ticket.isExpired)
                setOnClickListener { showTicket(ticket) }
            })
        }
    }

    private fun validity(ticket: Ticket): String? {
        if (ticket.validFrom <= 0 && ticket.validUntil <= 0) return null
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        val from = if (ticket.validFrom > 0) format.format(Date(ticket.validFrom)) else ""
        val until = if (ticket.validUntil > 0) format.format(Date(ticket.validUntil)) else ""
        return "$from – $until"
    }

    private fun showTicket(ticket: Ticket) {
        TicketFetcherRegistry.fetchers.firstOrNull { it.canFetch(ticket) }?.showTicket(requireActivity(), ticket)
    }
}
