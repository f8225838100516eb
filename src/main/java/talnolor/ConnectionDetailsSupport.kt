package talnolor

import android.view.View
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The message lists of a screen as the app's message configuration names them. */
typealias UiConfig = MessageConfigs

/** The message list configuration named [key] (e.g. the details screen's header and footer lists). */
fun MessageConfigs.getMessages(key: String): MessageConfig = getConfig(key)

/** State of the details screen that outlives its view (kept in the screen's scope). */
class ScreenStateViewModel : ViewModel() {
    /** Whether the list or the map was showing. */
    @JvmField
    var mapVisible = false
}

/** The rows a list shows, in order. */
class ListState(@JvmField val items: List<Any?>)

object FlowUtils {
    /** The first value [flow] gives (waits for it). */
    @JvmStatic
    fun <T> collectFirst(flow: Flow<T>): T = runBlocking { flow.first() }
}

/** The push user id as the registration handler stores it; null when there is none. */
object UserIdParser {
    @JvmStatic
    fun parse(stored: String?): String? = stored?.trim()?.takeIf { it.isNotEmpty() }
}

/**
 * The "show on train" hint of the details screen: its view, and the on-board data it shows once a
 * vehicle reports it (none is reported here until a source sets [sotData]).
 */
class SoTHint(@JvmField val view: View?) {
    /** What the vehicle reported: when, and its realtime part. */
    class Data(private val timestamp: TalnolorDateTime?, private val realtimeInfo: Any?) {
        fun getTimestamp(): TalnolorDateTime? = timestamp
        fun getRealtimeInfo(): Any? = realtimeInfo
    }

    /** Whether the hint is on, and the on-train data once the device is on the vehicle. */
    class State(@JvmField var enabled: Boolean, @JvmField var onTrainData: Any?)

    @JvmField
    var sotData: Data? = null

    @JvmField
    val state = State(false, null)
}

/** What a stop's screen opens with. */
enum class StopInfoMode { INFO }

/** A request for the screen of a stop: [tag] names the caller's context, [mode] what to show. */
class StopInfoRequest(@JvmField val tag: String?, @JvmField val mode: StopInfoMode)

object StopInfoScreens {
    /** The station board of [location] from [dateTime] (now when null). */
    @JvmStatic
    fun create(request: StopInfoRequest, location: Location, dateTime: TalnolorDateTime?): BaseFragment =
        StationScreenFactory.createStationScreen(
            location,
            StationTableRequestParams(location, dateTime ?: TalnolorDateTime(), true),
            request.mode == StopInfoMode.INFO,
            false
        )
}
