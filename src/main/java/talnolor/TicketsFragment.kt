/*
 * Builds a scroll view around a vertical list and fills it from the ticket storage, once when the
 * view is created and again each time TicketStorageNotifier.changes emits while the view is alive.
 * Rows are sorted newest purchase first. Pressing a failed ticket's button marks it as loading,
 * stores it and fetches it again. Pressing any other ticket's button shows it through the first
 * fetcher that can handle it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage

/**
 * The stored tickets (the "tickets" tab of the ticket screen): one row a ticket with its validity,
 * status and options; its button shows the ticket (or loads it again). The list follows the ticket store.
 */
class TicketsFragment : BaseScreenFragment() {
    /**
     * Set only between onCreateView and onDestroyView, so a refresh that arrives after the view is
     * gone returns early.
     */
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        this.list = list
        return ScrollView(inflater.context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so updates stop once the view is destroyed. If changes
        // already holds a value, it is delivered when the view starts and rebuilds the list again.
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
        // Loading and copying inside one block synchronized on the storage, so the rows are built
        // from a copy rather than the live list.
        val tickets = synchronized(storage) {
            storage.loadTickets()
            ArrayList(storage.tickets)
        }.sortedByDescending { it.purchasedAt }
        // Each refresh rebuilds every row, and an empty store shows only the empty-state text.
        list.removeAllViews()
        if (tickets.isEmpty()) {
            list.addView(TextView(requireContext()).apply { setText(R.string.haf_tickets_empty) })
        }
        for (ticket in tickets) {
            list.addView(WebviewTariffEntryView(requireContext(), null).apply {
                setWebviewTicket(ticket)
                setOnOptionSelected { url -> DefaultExternalBrowserManager().openUrl(requireContext(), url) }
                buttonView.setOnClickListener { onTicketAction(ticket) }
            })
        }
    }

    /** A loaded ticket is shown; one that failed to load is fetched again. */
    private fun onTicketAction(ticket: Ticket) {
        if (ticket.status == Ticket.State.FAILED) {
            // The status is changed and stored before the fetch starts; the fetch callback stores
            // the ticket again with its outcome.
            ticket.status = Ticket.State.LOADING
            TicketStorage.getInstance().update(ticket)
            TicketFetcherRegistry.fetch(requireContext(), ticket) { TicketStorage.getInstance().update(ticket) }
        } else {
            showTicket(ticket)
        }
    }

    private fun showTicket(ticket: Ticket) {
        // Nothing happens when no fetcher accepts the ticket.
        TicketFetcherRegistry.fetchers.firstOrNull { it.canFetch(ticket) }?.showTicket(requireActivity(), ticket)
    }
}
