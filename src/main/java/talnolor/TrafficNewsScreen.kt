/*
 * Shows the traffic messages held by TrafficNewsViewModel in a RecyclerView, with a progress view
 * and an empty or error text. onCreate fetches the view model and starts the first load.
 * onViewCreated observes the messages, the error and the loading state and pushes them into the
 * list and the text. MessageAdapter binds each HimMessage to a row and formats its validity from
 * the message's date and time strings.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/** The traffic news (root of the `trafficnews` stack): the current and coming traffic messages. */
class TrafficNewsScreen : BaseScreenFragment() {

    private lateinit var viewModel: TrafficNewsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_trafficnews)
        viewModel = ViewModelProvider(this)[TrafficNewsViewModel::class.java]
        // Loads only on a first creation; a recreated screen gets the same view model back with
        // its messages, so it does not load again.
        if (savedInstanceState == null) {
            viewModel.load()
        }
        // The refresh action starts a new load, which cancels one still running.
        addSimpleMenuAction(R.string.haf_refresh, R.drawable.haf_action_refresh, 0) { viewModel.load() }
        menuEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_traffic_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = MessageAdapter()
        val list = view.requireViewById<RecyclerView>(R.id.traffic_news_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.requireViewById<TextView>(R.id.traffic_news_empty)
        viewModel.messages.observe(viewLifecycleOwner) {
            adapter.messages = it
            // The text is hidden while a load runs. The view model clears loading before it
            // publishes the messages, so a finished empty result shows the text. A null loading
            // value counts as not loading.
            empty.visibility = if (it.isEmpty() && viewModel.isLoading.value != true) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(viewLifecycleOwner) {
            // The same view carries either text: the plain empty message when there is no error,
            // else the error message.
            empty.setText(if (it == null) R.string.haf_trafficnews_empty else R.string.haf_trafficnews_error)
        }
        bindVisibility(view.requireViewById(R.id.traffic_news_progress), viewModel.isLoading)
    }

    private class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val head: TextView = view.requireViewById(R.id.traffic_message_head)
            val validity: TextView = view.requireViewById(R.id.traffic_message_validity)
            val text: TextView = view.requireViewById(R.id.traffic_message_text)
        }

        var messages: List<HimMessage> = emptyList()
            set(value) {
                field = value
                // Every row is rebound because the whole list is swapped.
                @Suppress("NotifyDataSetChanged")
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_traffic_message, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val message = messages[position]
            val context = holder.itemView.context
            holder.head.text = message.head
            holder.text.text = message.text
            // Without an end date only the start is shown; nice returns an empty string for a
            // missing or too short date.
            holder.validity.text = if (message.eDate == null)
                context.getString(R.string.haf_trafficnews_valid_from, nice(message.sDate, message.sTime))
            else
                context.getString(R.string.haf_trafficnews_valid, nice(message.sDate, message.sTime), nice(message.eDate, message.eTime))
        }

        /** yyyyMMdd and HHmmss as dd.MM. HH:mm. */
        private fun nice(date: String?, time: String?): String =
            if (date == null || date.length < 8) "" else
                date.substring(6, 8) + "." + date.substring(4, 6) + ". " + (time ?: "0000").padEnd(4, '0').let { it.substring(0, 2) + ":" + it.substring(2, 4) }

        override fun getItemCount(): Int = messages.size
    }
}
