package talnolor

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.data.rss.RssRepository
import de.talnolor.data.rss.RssSubscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A subscription of the push centre's lists. */
class PushListItem(private val abo: PushAbo) : SubscriptionEntry {
    fun abo(): PushAbo = abo

    override fun getId(): String = abo.id

    override fun getDepartureText(): String = abo.description

    override fun getArrivalText(): String? = abo.partDescription

    override fun getSubText(context: Context): String = context.getString(
        if (abo.isPausedAt(System.currentTimeMillis())) R.string.haf_push_status_paused else R.string.haf_push_status_active
    )

    override fun getRepeatText(context: Context): String? {
        val days = abo.selectedWeekdays ?: return null
        return when {
            days.all { it } -> context.getString(R.string.haf_push_repeat_daily)
            days.none { it } -> null
            else -> context.resources.getStringArray(R.array.haf_push_weekdays_text_array).filterIndexed { i, _ -> days[i] }.joinToString(", ")
        }
    }
}

/** The order of the push centre's lists: by their [HeaderItem.order]. */
class SectionOrder : Comparator<ListAdapterBase.Item> {
    override fun compare(a: ListAdapterBase.Item, b: ListAdapterBase.Item): Int = (a as HeaderItem<*>).order - (b as HeaderItem<*>).order
}

/** What the push centre's screens share: a request to load the lists anew. */
class PushSharedViewModel : ViewModel() {
    val refreshRequest = MutableLiveData<Boolean>()
}

/** The push centre's data held for its screens. */
class PushDataViewModel : ViewModel()

/**
 * The push centre's lists (trip, commuter, region and journey alarms as the store holds them;
 * reminders and the news channels whose push is on), whether each shows, and the global pause.
 */
class SubscriptionsViewModel(application: Application) : AndroidViewModel(application) {
    private val pushManager = PushManager.getInstance()

    val singlePushAbos = MutableLiveData<List<PushListItem>>(emptyList())
    val intervalPushAbos = MutableLiveData<List<PushListItem>>(emptyList())
    val regionAbos = MutableLiveData<List<PushListItem>>(emptyList())
    val journeyAbos = MutableLiveData<List<PushListItem>>(emptyList())
    val reminders = MutableLiveData<List<ConnectionHolder>>(emptyList())
    val rssChannels = MutableLiveData<List<RssSubscription>>(emptyList())

    val singlePushVisible: LiveData<Boolean> = singlePushAbos.map { it.isNotEmpty() }
    val intervalPushVisible: LiveData<Boolean> = intervalPushAbos.map { it.isNotEmpty() }
    val regionsVisible: LiveData<Boolean> = regionAbos.map { it.isNotEmpty() }
    val journeyPushVisible: LiveData<Boolean> = journeyAbos.map { it.isNotEmpty() }
    val remindersVisible: LiveData<Boolean> = reminders.map { it.isNotEmpty() }
    val rssVisible: LiveData<Boolean> = rssChannels.map { it.isNotEmpty() }

    val refreshing = MutableLiveData(false)
    val globalPause = MutableLiveData(false)

    /** Whether every alert is paused today, as last read (what [globalPause] shows unless the user turns it). */
    var allPaused = false
    val showEmptyHint = MutableLiveData(false)

    var updateReceiver: BroadcastReceiver? = null
    var expandedEntry: EntryItem? = null
    val requestLoader = MutableLiveData<Any?>()
    var alternativesJob: Job? = null

    /** Shows the lists anew when a message or a pause changed an alert. */
    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updateData(false)
    }

    /** Reads the stored alerts into the lists; [fromServer] first drops those the push server no longer has. */
    fun updateData(fromServer: Boolean) {
        viewModelScope.launch {
            refreshing.value = true
            val abos = withContext(Dispatchers.IO) {
                if (fromServer) {
                    try {
                        pushManager.store.removeInvalidAbos()
                    } catch (e: Exception) {
                        // the stored alerts are shown
                    }
                }
                pushManager.store.getAbos()
            }
            singlePushAbos.value = abos.filterIsInstance<ConnectionPushAbo>().map { PushListItem(it) }
            intervalPushAbos.value = abos.filterIsInstance<IntervalPushAbo>().map { PushListItem(it) }
            regionAbos.value = abos.filterIsInstance<RegionPushAbo>().map { PushListItem(it) }
            journeyAbos.value = abos.filterIsInstance<JourneyPushAbo>().map { PushListItem(it) }
            rssChannels.value = RssRepository.instance.rssChannels.value.orEmpty().filter { it.hasSubscribed }.map { RssSubscription(it) }
            reminders.value = ReminderManager.getInstance(getApplication()).connections().map { ConnectionHolder(it, null, null, ConnectionRequest(it.departure.location, it.arrival.location, null)) }
            showEmptyHint.value = abos.isEmpty() && rssChannels.value!!.isEmpty() && reminders.value!!.isEmpty()
            allPaused = abos.isNotEmpty() && abos.all { it.isPausedAt(System.currentTimeMillis()) }
            globalPause.value = allPaused
            refreshing.value = false
        }
    }

    /** Pauses every alert today, or makes them all active again. */
    fun setGlobalPause(paused: Boolean) {
        if (paused == allPaused) return
        allPaused = paused
        viewModelScope.launch {
            val changed = withContext(Dispatchers.IO) {
                pushManager.store.getAbos().filter { it.isPausedAt(System.currentTimeMillis()) != paused }
                    .onEach { pushManager.store.setPausedToday(it, paused) }
            }
            if (changed.isNotEmpty()) updateData(false)
        }
    }
}
