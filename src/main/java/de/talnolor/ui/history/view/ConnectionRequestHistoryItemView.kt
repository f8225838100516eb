/*
 * Displays a stored connection request in the history list with origin, destination, a
 * via-or-direct icon and an options summary, and deletes or toggles its favorite flag through
 * History. bindViews looks up the child views of the inflated layout, and setHistoryItem fills
 * them and builds a spoken description. Subclasses can extend setHistoryItem but not the binding,
 * delete or favorite handling.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.asSmart
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.ViewUtils
import talnolor.ConnectionRequest

open class ConnectionRequestHistoryItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : HistoryItemView<ConnectionRequest>(context, attrs) {

    // Child views of the item layout
    var imageView: ImageView? = null
    var fromView: TextView? = null
    var toView: TextView? = null
    var optionsView: TextView? = null
    var timeView: TextView? = null

    init {
        inflateLayout(R.layout.haf_view_connection_request_history_item)
    }

    final override fun bindViews() {
        super.bindViews()
        fromView = findViewById(R.id.text_history_item_from)
        toView = findViewById(R.id.text_history_item_to)
        optionsView = findViewById(R.id.text_history_item_options)
        timeView = findViewById(R.id.text_history_item_time)
        imageView = findViewById(R.id.image_history_item)
    }

    /**
     * Sends a tracking event before removing the request from History.
     */
    final override fun onDeleteItem() {
        Webbug.trackEvent("history-connection-deleted")
        History.delete(item.data)
    }

    final override fun toggleFavorite(favoriteImageButton: ImageButton) {
        // Writes the inverse of the item's current favorite flag.
        History.markAsFavorite(item.data, !item.isFavorite)
    }

    override fun setHistoryItem(historyItem: HistoryItem<ConnectionRequest>) {
        super.setHistoryItem(historyItem)

        itemLayout.setShowFavorite(true)

        val data = historyItem.data

        ViewUtils.setTextAndVisibility(fromView, data.origin?.asSmart()?.title)
        ViewUtils.setTextAndVisibility(toView, data.targetLocation?.asSmart()?.title)

        imageView?.setImageResource(
                if (data.viaLocations.isNotEmpty() && data.viaLocations[0] != null) R.drawable.haf_ic_connection_via
                else R.drawable.haf_ic_connection
        )

        // This description includes profile options and is parsed as HTML for the visible text.
        var options: String = ConnectionOptionDescriptionProvider(context, data).apply {
            setShowProfileOptions(true)
        }.optionsDescription

        ViewUtils.setTextAndVisibility(optionsView, Html.fromHtml(options))
        ViewUtils.setTextAndVisibility(timeView,null)

        //TalkBack
        val optionData = ConnectionOptionDescriptionProvider(context, data).optionsDescription
        val contentDescription = context.getString(R.string.haf_descr_connectionrequest_history_item,
                data.origin?.name ?: "",
                data.targetLocation?.name ?: "",
                optionData,
                context.getString(if (historyItem.isFavorite) R.string.haf_yes else R.string.haf_no)
        )

        setContentDescription(contentDescription)
    }
}
