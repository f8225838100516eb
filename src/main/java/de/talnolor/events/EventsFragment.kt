/*
 * Shows one day's events from EventsViewModel in a list, with a date button, a group filter bar, a
 * progress view and an empty or error text. onCreate creates the view model and starts the first
 * load. onViewCreated wires the views to the view model's LiveData, bound to the view lifecycle. A
 * picked date is passed to a ForwardingListener, and a tapped row opens the map with the event's
 * place on it.
 */
package de.talnolor.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.events.R
import de.talnolor.data.DepartureFilter
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import talnolor.BaseScreenFragment
import talnolor.DateSelectionDialog
import talnolor.Event
import talnolor.EventCollection
import talnolor.ForwardingListener
import talnolor.provideTalnolorViewNavigation
import java.util.GregorianCalendar

/**
 * The events screen (root of the `events` stack): the events of a day (picked with the date button),
 * narrowed by the filter bar to one group; a tapped event shows its place on the map.
 */
class EventsFragment : BaseScreenFragment() {

    lateinit var viewModel: EventsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_events)
        viewModel = ViewModelProvider(this)[EventsViewModel::class.java]
        // The view model outlives recreation, so a restored screen reuses its data instead of
        // fetching again.
        if (savedInstanceState == null) {
            viewModel.load()
        }
        // The refresh action fetches the chosen day again.
        addSimpleMenuAction(R.string.haf_refresh, R.drawable.haf_action_refresh, 0) { viewModel.load() }
        menuEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_events, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filterBar = view.requireViewById<EventFilterBar>(R.id.events_filter_bar)
        // A group change only filters what is already loaded and does not fetch.
        filterBar.setOnFilterChangeListener { viewModel.setGroup(it) }
        val adapter = EventListAdapter(::showOnMap)
        val dateButton = view.requireViewById<TextView>(R.id.events_date)
        // Observers tied to viewLifecycleOwner stop when the view is destroyed and are registered
        // again with each new view.
        viewModel.date.observe(viewLifecycleOwner) {
            dateButton.text = StringUtils.getNiceDate(requireContext(), it, true, DateFormatType.NORMAL)
        }
        val dateListener = ForwardingListener(this)
        dateButton.setOnClickListener {
            // The picked values go unchanged to GregorianCalendar, whose month counts from 0,
            // giving local midnight of that day. The current date is the dialog's start value.
            DateSelectionDialog(requireContext(), { _, year, month, day ->
                dateListener.onDateChanged(DepartureFilter(GregorianCalendar(year, month, day).timeInMillis), false)
            }, viewModel.date.value).show()
        }
        val list = view.requireViewById<RecyclerView>(R.id.events_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.requireViewById<TextView>(R.id.events_empty)
        viewModel.groups.observe(viewLifecycleOwner) { filterBar.setEventGroups(it) }
        viewModel.events.observe(viewLifecycleOwner) {
            adapter.events = it
            // The empty text shows only when the list is empty and no load is running. The view
            // model clears its loading flag before publishing, so the text appears after a
            // finished load that found nothing.
            empty.visibility = if (it.isEmpty() && viewModel.isLoading.value != true) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(viewLifecycleOwner) {
            // A null error selects the empty-day text. Any message selects the error text, and the
            // message itself is not shown.
            empty.setText(if (it == null) R.string.haf_events_empty else R.string.haf_events_error)
        }
        // The progress view follows isLoading.
        bindVisibility(view.requireViewById(R.id.events_progress), viewModel.isLoading)
    }

    /** Shows the place of [event] on the map. */
    private fun showOnMap(event: Event) {
        val map = MapScreen.create("default", 30)
        // The map screen is shown first, and the place is then added through the map view model
        // that belongs to that screen.
        provideTalnolorViewNavigation().showScreen(map, null, 7)
        MapViewModel.forScreen(requireActivity(), map).addToMapAsync(EventCollection(listOf(event.location)))
    }

    private class EventListAdapter(private val open: (Event) -> Unit) : RecyclerView.Adapter<EventListAdapter.Holder>() {
        class Holder(val view: EventView) : RecyclerView.ViewHolder(view)

        var events: List<Event> = emptyList()
            set(value) {
                /**
                 * Every assignment rebinds all rows.
                 */
                field = value
                @Suppress("NotifyDataSetChanged")
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(EventView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val event = events[position]
            holder.view.setEvent(event)
            // The listener is set on each bind, so a recycled row opens the event it currently
            // shows.
            holder.view.setOnClickListener { open(event) }
        }

        override fun getItemCount(): Int = events.size
    }
}
