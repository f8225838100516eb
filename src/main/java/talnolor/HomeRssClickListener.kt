/*
 * Click listener whose type picks the action: 0 handles a tap on an RSS item row, and any other
 * value confirms a ConfirmDialog. An item tap does nothing unless the row's adapter has a click
 * listener; otherwise it notifies the RSS view and navigates to the item's screen for the view's
 * channel.
 */
package talnolor

import android.view.View

import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.home.view.RssItemAdapter

class HomeRssClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val holder = target as RssItemAdapter.ViewHolder
                val listener = holder.adapter.itemClickListener
                if (listener != null) {
                    val item = holder.item
                    val handler = listener as RssItemClickHandler
                    val rssView = handler.view as HomeModuleRssView
                    val navigator = handler.navigator as ScreenNavigator
                    rssView.notifyItemClicked()
                    val channelId = rssView.rssChannelId
                    navigator.navigate(RssItemScreen.newInstance(channelId, item), 7)
                }
            }
            else -> {
                val dialog = target as ConfirmDialog
                // The result is reported before the dialog is dismissed.
                dialog.onResult.invoke(true)
                dialog.dismiss()
            }
        }
    }
}
