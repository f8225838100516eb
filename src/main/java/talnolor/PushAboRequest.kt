package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A push alarm being set up or edited (shared by the screens of one scope): the abo handed in with
 * [submit], and its settings while the user edits them; [applySettings] writes them back into the abo.
 */
class PushAboRequest(application: Application) : AndroidViewModel(application) {
    private val mutableAbo = MutableLiveData<PushAbo?>()

    val pushAbo: LiveData<PushAbo?> = mutableAbo

    /** The abo under the name the settings' bindings use. */
    val abo: LiveData<PushAbo?> get() = pushAbo

    /** Whether the abo is not on the push server yet. */
    var isNew: Boolean = true
        private set

    /** Minutes before departure of the reminder; -1 none. */
    val leadTime = MutableLiveData(-1)

    /** The smallest delay in minutes that is told; -1 every delay. */
    val delay = MutableLiveData(-1)

    /** The weekdays (Monday first) the alarm repeats on. */
    val weekdays = MutableLiveData(BooleanArray(7) { true })

    /** The monitor flag choices, and which of them are chosen. */
    val flags: List<PushFlagOptions.Option> = PushFlagOptions.options()
    val selectedFlags = MutableLiveData<Set<PushFlagOptions.Option>>(emptySet())
    val flagsValid: LiveData<Boolean> = selectedFlags.map { flags.isEmpty() || it.isNotEmpty() }

    /** The notification channels the alarm posts on. */
    val channelIds = MutableLiveData<List<String>>(emptyList())
    val channels: LiveData<CharSequence> = channelIds.map { it.joinToString(", ") }
    val channelsValid: LiveData<Boolean> = channelIds.map { it.isNotEmpty() }

    val acousticSignal = MutableLiveData(true)

    /** A commuter alarm's daily time window (end: none while the request has no duration). */
    val intervalBegin = MutableLiveData<DepartureFilter?>()
    val intervalEnd = MutableLiveData<DepartureFilter?>()

    /** Takes the abo to set up; [isNew] when it is not subscribed yet. */
    fun submit(abo: PushAbo, isNew: Boolean) {
        this.isNew = isNew
        mutableAbo.value = abo
        load()
    }

    /** The details screen's and the abo screen's name for [submit]. */
    fun setAbo(abo: PushAbo, isNew: Boolean) = submit(abo, isNew)

    /** Shows the abo's settings. */
    fun load() {
        val abo = pushAbo.value ?: return
        leadTime.value = abo.notifyLeadTime
        delay.value = abo.notifyInitialDelay
        weekdays.value = abo.selectedWeekdays?.copyOf() ?: BooleanArray(7) { true }
        selectedFlags.value = flags.filter { abo.monitorFlags.containsAll(it.flags) }.toSet()
        channelIds.value = abo.subscribedChannelIds.toList()
        acousticSignal.value = !abo.noSound
        if (abo is IntervalPushAbo) {
            intervalBegin.value = abo.intervalBegin?.let { DepartureFilter(it) }
            intervalEnd.value = abo.intervalEnd
        }
    }

    /** Writes the edited settings into the abo and returns it. */
    fun applySettings(): PushAbo {
        val abo = pushAbo.value!!
        abo.notifyLeadTime = leadTime.value ?: -1
        abo.notifyInitialDelay = delay.value ?: -1
        abo.selectedWeekdays = weekdays.value
        if (flags.isNotEmpty()) {
            abo.monitorFlags = selectedFlags.value.orEmpty().flatMap { it.flags }.distinct()
        }
        abo.subscribedChannelIds = channelIds.value
        abo.noSound = acousticSignal.value == false
        val begin = intervalBegin.value
        if (abo is IntervalPushAbo && begin != null) {
            abo.reqParams.setTime(begin, false)
            abo.reqParams.duration = intervalEnd.value?.differenceInMinutes(begin) ?: 0
        }
        return abo
    }

    /** Deletes the subscribed abo on the push server and here. */
    fun unregister() {
        val abo = pushAbo.value ?: return
        if (isNew) return
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { PushManager.getInstance().init(getApplication()).store.deleteAbo(abo) }
            } catch (e: Exception) {
                UiUtils.showToast(getApplication(), R.string.haf_push_action_error)
            }
        }
    }
}
