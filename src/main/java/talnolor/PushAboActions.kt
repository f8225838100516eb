/*
 * Gives the screens the actions for one push subscription: finding the next date it applies to,
 * preparing a request for alternative connections, clearing its unread events and opening the
 * matching detail view. computeNextTime picks that date for each subscription type.
 * updateRequestTime writes it into reqParams, which loadAlternatives fills on first use and
 * showAbo fills for interval subscriptions. For connection subscriptions, showAbo starts a
 * PushAboController whose ConnectionAboListener opens the details screen or shows a toast, closing
 * the dialog held in dialog either way. Unread events are marked read on a background coroutine,
 * and a local UPDATE_UI broadcast then asks other views to refresh.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DepartureFilter
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.Stop
import de.talnolor.data.push.PushManager
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putRequestParams
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PushAboActions(
        val abo: PushAbo,
        val scopeName: String?
) {

    /**
     * ConnectionAboListener dismisses this dialog and sets it back to null when the controller
     * reports either a result or a failure.
     */
    var dialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Request parameters reused by later calls. While they are null, loadAlternatives builds them
     * from the subscription; once they are set, each call only refreshes their time.
     */
    var reqParams: ConnectionRequest? = null

    /**
     * Moves the stored request, if there is one, to the date from computeNextTime; without stored
     * parameters it does nothing.
     */
    fun updateRequestTime() {
        reqParams?.setRequestTime(computeNextTime(), false)
    }

    /**
     * Prepares reqParams for an alternatives search, then calls callback.onDone. Parameters that
     * are already stored only get a new time. Otherwise, with the config flag
     * PUSH_ALTERNATIVES_USE_SOT set, a repeating connection subscription is handed to a
     * PushAboController with an AlternativesListener, and a one-off one is rebuilt as a
     * reconstruction request. Under that flag, a subscription that is not a ConnectionPushAbo sets
     * nothing, and onDone is not called here.
     */
    fun loadAlternatives(context: Context, callback: AboCallback) {
        if (reqParams != null) {
            updateRequestTime()

            // The copy is not kept
            ConnectionRequest(reqParams!!)
            callback.onDone()
        } else if (MainConfig.instance.getBoolean("PUSH_ALTERNATIVES_USE_SOT", false)) {
            if (abo.isRepetitionSet()) {
                (abo as? ConnectionPushAbo)?.let {
                    PushAboController(context, it).start(AlternativesListener(this, callback))
                }
            } else {
                (abo as? ConnectionPushAbo)?.let { connectionPushAbo ->
                    val connection = connectionPushAbo.connection
                    val cp = connectionPushAbo.reqParams
                    reqParams = RequestParams2.createParams(ConnectionRequest::class.java, cp.exportParams(0))?.apply {
                        // a reference makes the request a reconstruction
                        reference = connection.reconstructionKey
                    }
                    updateRequestTime()

                    // The copy is not kept
                    ConnectionRequest(reqParams!!)
                    callback.onDone()
                }
            }
        } else {
            // Without the flag the subscription must be a ConnectionPushAbo; the unchecked cast
            // throws for any other type.
            val reqParams = (abo as ConnectionPushAbo).reqParams
            this.reqParams = ConnectionRequest(reqParams)
            updateRequestTime()

            // The copy is not kept
            ConnectionRequest(this.reqParams!!)
            callback.onDone()
        }
    }

    /**
     * Chooses the date the subscription next applies to, measured against the reference filter c.
     * One-off subscriptions use their stored request or journey date, while repeating ones search
     * their weekday selection. When no date results, c is returned.
     */
    fun computeNextTime(): DepartureFilter {
        val c = DepartureFilter(0)
        var dt: DepartureFilter? = null

        // One-off case: request subscriptions use their request date and journey subscriptions
        // their departure time; any other type ends up with c.
        if (!abo.isRepetitionSet()) {
            if (abo is RequestPushAbo) {
                dt = (abo as RequestPushAbo).reqParams.date
            } else if (abo is JourneyPushAbo) {
                dt = (abo as JourneyPushAbo).journeyDepartureTime
            }
        } else if (abo is IntervalPushAbo) {
            val intervalAbo = abo as IntervalPushAbo
            var diff = 0
            // selectedWeekdays is indexed from c.day() - 1 modulo 7. The loop walks seven days
            // starting at that index and wraps back to 0 after 6.
            val currentWeekdayCorrected = c.day() - 1
            val startWeekday = currentWeekdayCorrected % 7
            for (weekday in startWeekday..(startWeekday + 6)) {
                val currentWeekdayRealigned = if (weekday < 7) {
                    weekday
                } else {
                    weekday - 7
                }
                val isServiceActive = intervalAbo.selectedWeekdays[currentWeekdayRealigned]
                if (isServiceActive) {
                    val time = intervalAbo.intervalBegin.minutes()
                    // A day counts while c is not later than its interval begin plus the request
                    // duration plus three hours, so an interval stays current for three hours
                    // after it ends.
                    val nextPossibleDate = DepartureFilter(currentWeekdayCorrected + weekday - startWeekday, time)
                    nextPossibleDate.addMinutes(intervalAbo.reqParams.duration)
                    nextPossibleDate.addMinutes(60 * 3)

                    if (c.compare(nextPossibleDate) <= 0) {
                        // Example: c.day() = 10 gives currentWeekdayCorrected 9 and startWeekday
                        // 2. A match at weekday 4 sets diff to 1, so dt lands on day 11, which is
                        // the candidate's own day. With no match, diff stays 0 and dt is c's day
                        // at the interval begin.
                        diff = weekday - startWeekday - 1
                        break
                    }
                }
            }
            val daysDiff = c.day() + diff
            dt = DepartureFilter(daysDiff, intervalAbo.intervalBegin.minutes())
        } else if (abo is ConnectionPushAbo) {
            val conAbo = abo as ConnectionPushAbo

            val opDay = conAbo.connection.operationDays.firstDay
            val opDays = conAbo.connection.operationDays.bitString
            val reqTime = conAbo.reqParams.date

            if (opDay != null && opDays != null && reqTime != null) {
                // Bit i of opDays marks service on day opDay.day() + i. The scan starts one day
                // before c's day, but never before bit 0, so a trip from the previous day that is
                // still running is found. For example, opDay.day() = 100 and c.day() = 103 start
                // at i = 2, which is day 102.
                for (i in maxOf(0, c.day() - opDay.day() - 1) until opDays.length) {
                    if (opDays[i] == '1') {
                        val ok = conAbo.selectedWeekdays[(i + opDay.day()) % 7]
                        if (ok) {
                            // Arrival stop of the last JourneySection, else the connection's arrival stop
                            var stopCount = conAbo.connection.sectionCount - 1
                            while (stopCount > -1 && conAbo.connection.getSection(stopCount) !is JourneySection) {
                                stopCount--
                            }
                            val br: Stop = if (stopCount > -1) {
                                conAbo.connection.getSection(stopCount).arrivalStop
                            } else {
                                conAbo.connection.arrivalStop
                            }

                            val arrTimeAtStop = br.arrivalTime
                            val posDay = i + opDay.day()
                            val nextPossibleDate = DepartureFilter(posDay, arrTimeAtStop)
                            // A day stays current until two hours after the arrival at the chosen
                            // stop. The returned date keeps the request's time of day on that
                            // operating day.
                            nextPossibleDate.addMinutes(120)

                            if (c.compare(nextPossibleDate) <= 0) {
                                dt = DepartureFilter(posDay, reqTime.minutes())
                                break
                            }
                        }
                    }
                }
            }
            // When no operating day matches, the stored request date is used; if that is also
            // null, dt becomes c below.
            if (dt == null) {
                dt = conAbo.reqParams.date
            }
        } else if (abo is JourneyPushAbo) {
            val jourAbo = abo as JourneyPushAbo
            // Starts from a value reset with setTime(0L), which any matching day closer to c
            // replaces. The result is the selected operating day whose departure lies nearest to
            // c, whether earlier or later. If no day matches, this reset value is returned, not c.
            dt = DepartureFilter(0)
            dt.setTime(0L)
            val skd = jourAbo.journey.allStops
            if (skd != null) {
                val dep2 = skd.operationDays?.getOrNull(0)?.value
                if (dep2 != null) {
                    val dep3 = jourAbo.journeyDepartureTime
                    if (dep2.firstDay != null && dep2.bitString != null && dep3 != null) {
                        val depDay = dep2.firstDay.day()
                        val binArray = dep2.bitString
                        for (i in binArray!!.indices) {
                            if (binArray[i] == '1') {
                                val ok = jourAbo.selectedWeekdays[(i + depDay) % 7]
                                if (ok) {
                                    val checked = DepartureFilter(i + depDay, dep3.minutes())
                                    if (Math.abs(checked.difference(c)) < Math.abs(dt!!.difference(c))) {
                                        dt = checked
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (dt == null) {
            dt = c
        }

        return dt

    }

    /**
     * Marks the subscription's events as read on a GlobalScope coroutine on the Default
     * dispatcher. The call returns before the store is updated, so the UPDATE_UI broadcasts sent
     * right after it can arrive first.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun resetNewEventCount() {
        GlobalScope.launch(Dispatchers.Default) {
            PushManager.getInstance().store.markEventsRead(abo.id)
        }
    }

    /**
     * Opens the view for the subscription type. Interval subscriptions show the connection
     * overview for their stored request, which also becomes reqParams. Connection subscriptions
     * first run a PushAboController launched in the activity's lifecycleScope. Journey
     * subscriptions open the journey details. Any other type does nothing.
     */
    fun showAbo(activity: FragmentActivity, navigation: ScreenNavigator) {
        if (abo is IntervalPushAbo) {
            val intervalPushAbo = abo as IntervalPushAbo

            resetNewEventCount()
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))

            val params = intervalPushAbo.reqParams
            reqParams = params

            val overview = ConnectionOverviewFragment()
            overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(params, false, false, null, false, true)
            navigation.navigate(overview, Push, 7)
        } else if (abo is ConnectionPushAbo) {
            val controller = PushAboController(activity, abo as ConnectionPushAbo)
            activity.lifecycleScope.launch {
                controller.start(ConnectionAboListener(activity, navigation))
            }
        } else if (abo is JourneyPushAbo) {
            val journeyAbo = abo as JourneyPushAbo
            resetNewEventCount()

            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))

            val screen = JourneyDetailsScreen.newInstance(journeyAbo.journey, null)
            navigation.navigate(screen, Push, 7)
        }
    }

    /**
     * Receives the controller's outcome for a connection subscription opened by showAbo; both
     * outcomes close and clear the dialog.
     */
    inner class ConnectionAboListener(val activity: ComponentActivity, val navigation: TalnolorViewNavigator) : PushAboController.Listener {

        override fun onConnectionFound(connection: Connection2, requestParams: ConnectionRequest) {
            resetNewEventCount()

            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))

            dialog?.dismiss()
            dialog = null

            val args = Bundle()
            args.putString("de.talnolor.arguments.details.aboId", abo.id)
            args.putRequestParams("de.talnolor.arguments.details.requestParams", requestParams)
            // The scope name is added only when one was given.
            scopeName?.let { args.putString("ScopedViewModels.scopeName", it) }

            val screen = ConnectionDetailsScreen()
            screen.arguments = args

            // The view model for this screen gets the found connection and its request before
            // navigation happens.
            ConnectionDetailsViewModel.forScreen(activity, screen).setConnection(connection, null, null, requestParams)
            navigation.navigate(screen, Push, 7)
        }

        override fun onNotFound() {
            dialog?.dismiss()
            dialog = null
            UiUtils.showToast(activity, activity.resources.getString(R.string.haf_push_load_failed))
        }

    }

    /**
     * Completion signal for loadAlternatives, called directly once reqParams is ready in the
     * branches that finish without a controller.
     */
    interface AboCallback {
        fun onDone()
    }
}
