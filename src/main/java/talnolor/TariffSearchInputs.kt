package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import java.util.Calendar

/** What a screen asks the location search for: the kind of location, the title, and the result id it comes back with. */
class LocationSearchScreen private constructor() {
    class Parameter(
        @JvmField val type: Int,
        @JvmField val title: String?,
        @JvmField val gisParameters: GisParameters?,
        @JvmField val preset: Location?,
    ) {
        @JvmField var resultId: Int = 0
    }

    companion object {
        const val TYPE_ANY = 0
    }
}

/** Options of a location search about walking/bike/car access; none are set by the tariff search. */
class GisParameters

/**
 * The date (and time) choice of a request screen: a date and, unless hidden, a time picker; OK
 * sends the chosen time ([RESULT_DATE], milliseconds) under the screen's request key and goes back.
 */
class DepartureScreen : BaseScreenFragment() {

    /** The request screen the date is chosen for. */
    enum class ScreenOfConnection { CONNECTION, STATION_TABLE, TARIFF_SEARCH }

    /** The date shown first (null: now), whether the date is hidden, whether the time is shown. */
    class Parameter(
        @JvmField val date: DepartureFilter?,
        @JvmField val hideDate: Boolean,
        @JvmField val showTime: Boolean,
        @JvmField val title: String?,
    ) {
        @JvmField var screenOfConnection: ScreenOfConnection = ScreenOfConnection.CONNECTION
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val view = inflater.inflate(R.layout.haf_screen_date_selection, container, false)
        val datePicker = view.requireViewById<DatePicker>(R.id.date_picker)
        val timePicker = view.requireViewById<TimePicker>(R.id.time_picker)
        val start = Calendar.getInstance().apply { if (args.containsKey(ARG_DATE)) timeInMillis = args.getLong(ARG_DATE) }
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        timePicker.setIs24HourView(true)
        timePicker.hour = start.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = start.get(Calendar.MINUTE)
        ViewUtils.setVisible(datePicker, !args.getBoolean(ARG_HIDE_DATE))
        ViewUtils.setVisible(timePicker, args.getBoolean(ARG_SHOW_TIME))
        view.requireViewById<Button>(R.id.button_ok).setOnClickListener {
            val chosen = Calendar.getInstance().apply {
                set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                set(Calendar.MILLISECOND, 0)
            }
            args.getString(ARG_REQUEST_KEY)?.let { FragmentResultManager.sendResult(bundleOf(RESULT_DATE to chosen.timeInMillis), it) }
            back()
        }
        screenTitle = args.getString(ARG_TITLE) ?: getString(R.string.haf_date_choose)
        return view
    }

    companion object {
        const val ARG_DATE = "DepartureScreen.Date"
        const val ARG_HIDE_DATE = "DepartureScreen.HideDate"
        const val ARG_SHOW_TIME = "DepartureScreen.ShowTime"
        const val ARG_TITLE = "DepartureScreen.Title"
        const val ARG_SCREEN = "DepartureScreen.ScreenOfConnection"
        const val ARG_REQUEST_KEY = "DepartureScreen.RequestKey"
        const val RESULT_DATE = "DepartureScreen.ResultDate"
    }
}

/** The date choice for [parameter]; [startForResult] gives it the key its choice comes back under. */
fun TalnolorViewNavigator.dateSelection(parameter: DepartureScreen.Parameter): BaseFragment = DepartureScreen().apply {
    arguments = Bundle().apply {
        parameter.date?.let { putLong(DepartureScreen.ARG_DATE, it.getTimeInMillis()) }
        putBoolean(DepartureScreen.ARG_HIDE_DATE, parameter.hideDate)
        putBoolean(DepartureScreen.ARG_SHOW_TIME, parameter.showTime)
        putString(DepartureScreen.ARG_TITLE, parameter.title)
        putString(DepartureScreen.ARG_SCREEN, parameter.screenOfConnection.name)
    }
}
