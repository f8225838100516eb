/*
 * Displays a location from history through a LocationView, deleting the underlying location on
 * request while the favorite toggle does nothing. setHistoryItem builds one LocationViewModel,
 * shows it at once and sets the same model again when the position resolver reports a last
 * position, so the view is refreshed then.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver
import talnolor.LocationViewModel

open class LocationHistoryItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : HistoryItemView<SmartLocation>(context, attrs) {

    // Child view of the item layout
    var locationView: LocationView? = null

    private var positionResolver = SimpleCurrentPositionResolver(context)

    init {
        inflateLayout(R.layout.haf_view_history_item)
    }

    final override fun bindViews() {
        super.bindViews()
        locationView = findViewById(R.id.location_cell_view)
    }

    final override fun onDeleteItem() {
        Webbug.trackEvent("history-location-deleted")
        History.delete(item.data.location)
    }

    /**
     * Left empty, so the favorite control has no effect for locations.
     */
    final override fun toggleFavorite(favoriteImageButton: ImageButton) {}

    /**
     * Although the parameter is nullable, a null item, or a location view that bindViews did not
     * find, throws on the forced unwraps below.
     */
    override fun setHistoryItem(historyItem: HistoryItem<SmartLocation>?) {
        super.setHistoryItem(historyItem)

        val ctx = context

        val ed = LocationViewModel(
            historyItem!!.data.location,
            ctx,
            false
        )

        locationView!!.setViewModel(ed)

        // The safe call skips the refresh if locationView has since become null.
        positionResolver.getLastPosition { locationView?.setViewModel(ed) }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
