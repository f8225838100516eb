/*
 * Runs one of several view tasks picked by the action code, with target cast to the type that code
 * expects, so a mismatched target throws ClassCastException. Code 0 writes a profile through
 * ProfileInstaller, 1 scrolls a station table to the top, and 2 hides an overlay only if it is
 * visible. Code 3 looks up and labels a DateTimeController's date-time button, and any other code
 * hides the loading overlay's progress view.
 */
package talnolor

import android.content.Context
import android.text.Html
import android.view.View
import androidx.profileinstaller.ProfileInstaller
import de.talnolor.android.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class ViewUpdateRunnable(private val action: Int, private val target: Any) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val context = target as Context
                ProfileInstaller.writeProfile(context)
            }
            1 -> (target as StationTableFragment).recyclerView?.smoothScrollToPosition(0)
            2 -> (target as OverlayHost).overlay?.let {
                if (it.visible) {
                    it.hide()
                }
            }
            3 -> with(target as DateTimeController) {
                // Keep the previous button if the fragment has no view
                requester.view?.let { view ->
                    dateTimeButton = view.findViewById<DateTimeButton>(R.id.button_datetime)
                }
                // The click listener is set again on every run, including when the button was
                // found on an earlier run.
                dateTimeButton?.setOnClickListener(this.ShowDialogClickListener())
                dateTimeButton?.let { button ->

                    val data = context.getString(if (filter.getOptions().isDeparture())
                        R.string.haf_departure_short else R.string.haf_arrival_short)
                    val df = proxy.getTime()
                    val html: String
                    val descriptionDate: String
                    // A null time means now: both the label and the description then use the now
                    // string instead of a date and a time.
                    if (df != null) {
                        // shortDate picks the SHORT or NORMAL date format for the visible label
                        // only; the description built below always uses DESCRIPTION.
                        val dateDepart = StringUtils.getNiceDate(context, df, false, true,
                                if (shortDate) DateFormatType.SHORT else DateFormatType.NORMAL)
                        val timeDepart = StringUtils.getNiceTime(context, df)
                        html = context.getString(R.string.haf_datetime_arrdep_format,
                                data,
                                dateDepart,
                                timeDepart)
                        descriptionDate = context.getString(R.string.haf_descr_date_prefix) + " " +
                                StringUtils.getNiceDate(context, df, false, true, DateFormatType.DESCRIPTION) + " " +
                                context.getString(R.string.haf_descr_time_prefix) + " " +
                                timeDepart
                    } else {
                        html = context.getString(R.string.haf_now_arrdep_format,
                                data,
                                context.getString(R.string.haf_date_now))
                        descriptionDate = context.getString(R.string.haf_descr_time_prefix) + " " + context.getString(R.string.haf_date_now)
                    }
                    // The formatted string is parsed as HTML, so markup from the format resource
                    // is rendered rather than shown as text.
                    button.setText(Html.fromHtml(html))
                    val desc = context.getString(if (filter.getOptions().isDeparture())
                        R.string.haf_descr_dep else R.string.haf_descr_arr)
                    // The content description joins the departure or arrival description with the
                    // date text built above, so accessibility services read the same choice that
                    // the label shows.
                    button.contentDescription = context.getString(R.string.haf_descr_datetime_arrdep_format, desc,
                            descriptionDate)
                }
            }
            else -> (target as LoadingOverlay).progressView.visibility = View.GONE
        }
    }
}
