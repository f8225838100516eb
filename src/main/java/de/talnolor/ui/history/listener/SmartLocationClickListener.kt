package de.talnolor.ui.history.listener

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.DepartureFilter
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.utils.LocationUtils
import talnolor.ActivityHost
import talnolor.ConnectionNavigation
import talnolor.ConnectionRequest
import talnolor.PayloadValue
import talnolor.ShortcutPayload
import talnolor.ShortcutRepository
import talnolor.ShortcutUpdateTask
import talnolor.SmartLocationEditor

/**
 * A tap on a "take me there" quick destination: a saved one starts the search from the current
 * position to it (at once with [MODE_SEARCH], else the request is only filled in); an empty or
 * template entry opens the editor. Each use is counted ([ShortcutUpdateTask]).
 */
class SmartLocationClickListener(
    val context: Context,
    val navigation: ActivityHost,
    val owner: LifecycleOwner,
    val mode: Int
) : TakeMeThereView.ItemClickListener {

    override fun onItemClick(takeMeThereItemView: View?, itemData: SmartLocationCandidate) {
        onLocationClicked(takeMeThereItemView, itemData)
    }

    fun onLocationClicked(view: View?, candidate: SmartLocationCandidate) {
        val target = candidate.location
        if (!candidate.isComplete || target == null) {
            SmartLocationEditor.edit(candidate, context)
            return
        }
        // the destination moves to the top of the location history
        if (candidate is SmartLocation) {
            History.getLocationHistory().put(candidate)
        }
        // its use is counted: the quick destination's shortcut ranks by it (the task reads its parameters as Void[])
        val none: Array<Void> = arrayOf()
        ShortcutUpdateTask(context, ShortcutRepository.getInstance(), ShortcutType.TAKE_ME_THERE, { target.historyKey },
            { ShortcutPayload.create(context, candidate.title ?: target.name, PayloadValue(target), null) }).execute(*none)
        val builder = ConnectionNavigation.Builder()
        builder.requestParams = ConnectionRequest(LocationUtils.createCurrentPosition(context), target, DepartureFilter())
        builder.loader.setAutoSearch(mode == MODE_SEARCH)
        builder.show(navigation)
    }

    companion object {
        const val MODE_FILL = 0
        const val MODE_SEARCH = 1
    }
}

/** The name the planner gives the listener of its quick destinations and history. */
typealias HistoryItemListener = SmartLocationClickListener
