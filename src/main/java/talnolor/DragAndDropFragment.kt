package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.history.view.HistoryItemView
import de.talnolor.ui.history.view.LocationHistoryItemView

/** What the drag-and-drop tab lists: the location history, one history row a location. */
class DragAndDropConfig(private val context: Context) {
    val history = History.getLocationHistory()

    fun createItemView(): HistoryItemView<SmartLocation> = LocationHistoryItemView(context, null)
}

/** A location tapped in the drag-and-drop tab goes to [action] (a via may be added). */
class DragAndDropCallback(private val action: (Location, Boolean) -> Unit) {
    fun onLocationSelected(location: Location) = action(location, true)
}

/**
 * The request screen's drag-and-drop history tab: the used locations, newest first. A long press
 * drags a location (the drag's local state) onto the screen's start or target field; a tap hands it
 * to [callback].
 */
class DragAndDropFragment : BaseScreenFragment() {
    var config: DragAndDropConfig? = null
    var callback: DragAndDropCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val config = config ?: DragAndDropConfig(inflater.context)
        config.history.liveItems.observe(viewLifecycleOwner) { items ->
            list.removeAllViews()
            for (item in items.sortedByDescending { it.mruTimestamp }) {
                val row = config.createItemView()
                row.setHistoryItem(item)
                row.setListener(object : HistoryItemView.Listener<SmartLocation> {
                    override fun onItemSelected(item: HistoryItem<SmartLocation>) {
                        callback?.onLocationSelected(item.data.location)
                    }

                    override fun onItemDeleted(item: HistoryItem<SmartLocation>) {}
                })
                row.setOnLongClickListener { it.startDragAndDrop(null, View.DragShadowBuilder(it), item.data.location, 0) }
                list.addView(row)
            }
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }
}
