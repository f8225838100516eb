package talnolor

import android.content.Context
import android.view.View
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.Text

/** The message lists' configurations, by container name. */
typealias MessagingConfig = MessageConfigs

/** The messages of a navigation card's section ([setData]), for the list that [config] names. */
class GisMessageAdapter(private val context: Context?, private val config: MessageConfig?, data: NavigateCardData.NavigationSection?) : CustomListAdapter() {
    private var rows: InfoMessageAdapter<Section>? = null

    init {
        data?.let { setData(it) }
    }

    fun setData(section: NavigateCardData.NavigationSection) {
        rows = InfoMessageAdapter(context, config, section.connectionSection, false)
        notifyDataSetChanged()
    }

    fun getMessage(position: Int) = rows!!.getMessage(position)

    override fun getCount(): Int = rows?.getCount() ?: 0

    override fun createItemView(parent: CustomListView, position: Int): View = rows!!.createItemView(parent, position)
}

/** A tap on a card's message shows the whole message. */
class GisMessageClickListener(private val context: Context?) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, parent: CustomListView) {
        val message = (parent.adapter as GisMessageAdapter).getMessage(position)
        androidx.appcompat.app.AlertDialog.Builder(context ?: parent.context).setTitle(message.head).setMessage(message.text)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}

/** The spoken description of changing to [section] at the time [timeDescription] (of its departure or arrival). */
fun getNavigateStopTimeDescription(section: Section?, timeDescription: CharSequence, departure: Boolean): Text =
    Text.FromResource(
        if (departure) R.string.haf_descr_navigate_change_departure else R.string.haf_descr_navigate_change_arrival,
        section?.departureStop?.location?.name.orEmpty(), timeDescription
    )
