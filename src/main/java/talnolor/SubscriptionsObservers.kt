/*
 * Connects SubscriptionsFragment's view model and widgets. Each list observer hands new items to
 * fragment.loadItems with its matching list, and each visibility observer passes its flag and list
 * to fragment.updateListObserver. The rest drive the refresh spinner, the global pause and reloads
 * through the view model. None keeps state of its own beyond the fragment and a kind value.
 */
package talnolor

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssSubscription
import de.talnolor.utils.Text

// The observers SubscriptionsFragment registers on its view models.

class SinglePushAbosObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<List<PushListItem>> {
    /**
     * Visibility comes from the view model mapping each list to isNotEmpty, so an empty list here
     * pairs with a false visibility update.
     */
    override fun onChanged(value: List<PushListItem>) = fragment.loadItems(fragment.singlePushList, value)
}

class IntervalPushAbosObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<List<PushListItem>> {
    override fun onChanged(value: List<PushListItem>) = fragment.loadItems(fragment.intervalPushList, value)
}

class RegionAbosObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<List<PushListItem>> {
    override fun onChanged(value: List<PushListItem>) = fragment.loadItems(fragment.regionList, value)
}

class JourneyAbosObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<List<PushListItem>> {
    override fun onChanged(value: List<PushListItem>) = fragment.loadItems(fragment.journeyPushList, value)
}

class RemindersObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<List<ConnectionHolder>> {
    override fun onChanged(value: List<ConnectionHolder>) = fragment.loadItems(fragment.reminderList, value)
}

class RssAbosObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<List<RssSubscription>> {
    override fun onChanged(value: List<RssSubscription>) = fragment.loadItems(fragment.rssList, value)
}

/**
 * Here and in the region, journey and news visibility observers the fragment comes before kind,
 * unlike the interval and reminder ones.
 */
class SinglePushVisibleObserver(val fragment: SubscriptionsFragment, val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = fragment.updateListObserver(value, fragment.singlePushList)
}

class IntervalPushVisibleObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = fragment.updateListObserver(value, fragment.intervalPushList)
}

class RemindersVisibleObserver(val kind: Int, val fragment: SubscriptionsFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = fragment.updateListObserver(value, fragment.reminderList)
}

class RegionsVisibleObserver(val fragment: SubscriptionsFragment, val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = fragment.updateListObserver(value, fragment.regionList)
}

class JourneyPushVisibleObserver(val fragment: SubscriptionsFragment, val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = fragment.updateListObserver(value, fragment.journeyPushList)
}

class RssVisibleObserver(val fragment: SubscriptionsFragment, val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = fragment.updateListObserver(value, fragment.rssList)
}

class RefreshingObserver(val fragment: SubscriptionsFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // The view model sets refreshing to true at the start of updateData and back to false
        // after the lists are filled.
        fragment.refreshLayout.isRefreshing = value
    }
}

/** The global pause switch was turned: every alert is paused today, or active again. */
class GlobalPauseObserver(val fragment: SubscriptionsFragment) : Observer<Boolean> {
    /**
     * setGlobalPause returns at once when the value equals allPaused. So when updateData writes
     * globalPause from allPaused, the echo changes nothing.
     */
    override fun onChanged(value: Boolean) = fragment.viewModel.setGlobalPause(value)
}

class RefreshRequestObserver(val fragment: SubscriptionsFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // A false value does nothing; true reloads from the server.
        if (value) fragment.viewModel.updateData(true)
    }
}

/** Pull to refresh: the lists are brought in line with the push server. */
class RefreshListener(val fragment: SubscriptionsFragment) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passing true makes updateData first drop the alerts the push server no longer has; if that
     * throws, the stored alerts are still listed.
     */
    override fun onRefresh() = fragment.viewModel.updateData(true)
}

/** The global pause switch's text. */
class PauseTextMapper : (Boolean) -> Text {
    override fun invoke(paused: Boolean): Text = Text.FromResource(if (paused) R.string.haf_push_global_paused else R.string.haf_push_global_pause)

    companion object {
        // JvmField lets Java code read the shared instance as the static field
        // PauseTextMapper.INSTANCE.
        @JvmField
        val INSTANCE = PauseTextMapper()
    }
}
