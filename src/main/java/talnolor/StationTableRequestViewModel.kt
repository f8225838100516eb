package talnolor

import android.content.Context
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

/** The texts the station board request screen shows for a request. */
class StationTableDataSource(context: Context?) {
    private val context: Context = context!!.applicationContext

    /** The station field: the name of the station (or of the current position). */
    fun inputText(params: DepartureRequestParams): CharSequence? = params.startLocation?.name

    /** What the station field reads out: its hint and the station. */
    fun inputDescription(params: DepartureRequestParams): CharSequence =
        context.getString(R.string.haf_hint_station) + (params.startLocation?.let { ", " + it.name } ?: "")

    /** The date/time button: departures or arrivals, now or the chosen date and time. */
    fun timeText(params: DepartureRequestParams): CharSequence {
        val time = params.requestTime
        val mode = context.getString(if (params.departure) R.string.haf_departure else R.string.haf_arrival)
        val value = if (time == null) context.getString(R.string.haf_date_now)
            else StringUtils.getNiceDate(context, time, true, DateFormatType.NORMAL) + " " + StringUtils.getNiceTime(context, time)
        return context.getString(R.string.haf_datetime_text, mode, value)
    }

    /** The chosen options: the directions the board is narrowed to; empty without any. */
    fun optionsDescription(params: DepartureRequestParams): CharSequence {
        val directions = params.directions.filterNotNull().joinToString(", ") { it.name }
        return if (directions.isEmpty()) "" else context.getString(R.string.haf_stationtable_options_direction, directions)
    }
}

/**
 * The state of the station board request screen, derived from the provider's request ([initialParams]):
 * the station field, the date/time and now buttons (shown while a fixed time is set and REQUEST_NOW_BUTTON_SHOW allows it), the options and whether a
 * position is being looked up.
 */
class StationTableRequestViewModel(initialParams: LiveData<DepartureRequestParams>, private val dataSource: StationTableDataSource) {

    val inputText: LiveData<CharSequence?> = initialParams.map { dataSource.inputText(it) }

    val inputDescription: LiveData<CharSequence?> = initialParams.map { dataSource.inputDescription(it) }

    val inputFocused = MutableLiveData(false)

    val nearbyFocused = MutableLiveData(false)

    val timeText: LiveData<CharSequence?> = initialParams.map { dataSource.timeText(it) }

    val nowVisible: LiveData<Boolean> = initialParams.map { RequestNowButtonPredicate().invoke(it) as Boolean }

    /** The description of the chosen options. */
    val optionsState: LiveData<CharSequence> = initialParams.map { dataSource.optionsDescription(it) }

    val optionDescriptionVisible: LiveData<Boolean> = optionsState.map { it.isNotEmpty() }

    /** Whether options are chosen (the options button shows it). */
    val optionsButtonState: LiveData<Boolean> = optionDescriptionVisible

    /** Whether the current position is being looked up for the request. */
    @JvmField
    val loadingState = MutableLiveData(false)

    /** Whether [params] asks for the board at the current position. */
    fun isCurrentPosition(params: DepartureRequestParams) = params.startLocation?.type == LocationUtils.TYPE_CURRENT_POSITION
}
