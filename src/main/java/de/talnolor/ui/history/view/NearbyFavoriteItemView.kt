/*
 * Shows a favorite connection request like its parent, but after the parent's binding it forbids
 * deleting and hides the favorite control, overriding the parent's setting.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.data.history.HistoryItem
import talnolor.ConnectionRequest

class NearbyFavoriteItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : ConnectionRequestHistoryItemView(context, attrs) {

    override fun setHistoryItem(historyItem: HistoryItem<ConnectionRequest>) {
        super.setHistoryItem(historyItem)

        setDeleteAllowed(false)
        itemLayout.setShowFavorite(false)
    }
}
