package de.talnolor.ui.history.listener

import android.content.Context
import android.view.View
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereView
import talnolor.LifecycleOwner
import talnolor.RequestParams
import talnolor.TalnolorViewNavigator

/** Mode 1: a quick destination (take me there) picked on the request screen becomes the destination. */
class HistoryItemListener(
    private val context: Context,
    private val navigation: TalnolorViewNavigator,
    private val owner: LifecycleOwner,
    private val mode: Int
) : TakeMeThereView.ItemClickListener {
    override fun onItemClick(takeMeThereItemView: View, itemData: SmartLocationCandidate) {
        if (mode == 1 && itemData.isComplete) {
            RequestParams.instance.modify { destination = itemData.location }
        }
    }
}
