package talnolor

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.TimePicker
import de.talnolor.data.DepartureFilter
import de.talnolor.utils.getLocation
import java.util.Calendar
import java.util.GregorianCalendar

/*
 * The train search screen's input handlers: each writes the user's input into the screen's
 * request (TrainSearchRequest) and shows it again (updateViews).
 */

/** What the train search screen offers the handlers of its inputs. */
interface SearchScreenCallbacks

/** The train (line) name as typed. */
class StopTextWatcher(private val screen: TrainSearchScreen) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        screen.requestParams?.trainName = s?.toString()?.trim()
    }
}

/** Kind 1: clears the stop the trains must call at. */
class ClearStopClickListener(private val kind: Int, private val screen: TrainSearchScreen) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                screen.requestParams?.startLocation = null
                screen.updateViews()
            }
        }
    }
}

/** Kind 0: a search on the chosen day (checked) or on any day. */
class DateCheckClickListener(private val screen: TrainSearchScreen, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                screen.requestParams!!.ignoreDate = !(v as CheckBox).isChecked
                screen.updateViews()
            }
        }
    }
}

/** A search from the chosen time (checked) or over the whole day. */
class TimeCheckClickListener(private val screen: TrainSearchScreen) : View.OnClickListener {
    override fun onClick(v: View) {
        screen.requestParams!!.ignoreTime = !(v as CheckBox).isChecked
        screen.updateViews()
    }
}

/** The stop picked in the location search (request key "trainsearchRequest"). */
class TrainSearchFragmentResultListener(private val screen: TrainSearchScreen) : ResultHandler {
    override fun onResult(result: Bundle, key: String) {
        val location = result.getLocation("LocationSearch.ResultLocation")
        if (!result.getBoolean("LocationSearch.Canceled") && location != null) {
            screen.requestParams?.startLocation = location
            screen.updateViews()
        }
    }
}

/** The day picked: the request keeps its time of day. */
class DateSetListener(private val owner: TrainSearchScreen.DateClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val params = owner.screen.requestParams!!
        val minutes = (params.requestTime ?: DepartureFilter()).minutes()
        params.setRequestTime(DepartureFilter(GregorianCalendar(year, month, dayOfMonth).timeInMillis).withTime(minutes), false)
        owner.screen.updateViews()
    }
}

/** The time picked, on the request's day. */
class TimeSetListener(private val owner: TrainSearchScreen.TimeClickListener) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val params = owner.screen.requestParams!!
        params.setRequestTime((params.requestTime ?: DepartureFilter()).withTime(hourOfDay * 60 + minute), false)
        owner.screen.updateViews()
    }
}

/** A date picker opened at [time] (now when null). */
class DateSelectionDialog(context: Context, listener: DatePickerDialog.OnDateSetListener, time: DepartureFilter?) :
    DatePickerDialog(context, listener, fields(time, Calendar.YEAR), fields(time, Calendar.MONTH), fields(time, Calendar.DAY_OF_MONTH))

/** A time picker opened at [time] (now when null). */
class TimeSelectionDialog(context: Context, listener: TimePickerDialog.OnTimeSetListener, time: DepartureFilter?, is24Hours: Boolean) :
    TimePickerDialog(context, listener, fields(time, Calendar.HOUR_OF_DAY), fields(time, Calendar.MINUTE), is24Hours)

private fun fields(time: DepartureFilter?, field: Int): Int = (time ?: DepartureFilter()).get(field)


/** The stop field: the location search opens; its pick comes back under "trainsearchRequest". */
class StopInputClickListener(private val screen: TrainSearchScreen) : View.OnClickListener {
    override fun onClick(v: View?) {
        LocationSearch.open(ScreenNavigator.from(screen), LocationSearchConfiguration(), LocationResultTarget("trainsearchRequest", null))
    }
}
