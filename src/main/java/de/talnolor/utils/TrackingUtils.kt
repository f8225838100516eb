package de.talnolor.utils

import de.talnolor.tracking.Webbug
import java.util.Locale

/** Tracking helpers shared by the screens. Actions are Webbug.ACTION_ADD, ACTION_EDIT, ACTION_DELETE. */
object TrackingUtils {

    /** The value of the "type" parameter for a tab of the request screens. */
    @JvmStatic
    fun getTrackingParamForTab(tab: String): String = tab.lowercase(Locale.ROOT)

    /** Tracks the subscription of a news channel being added, edited or deleted. */
    @JvmStatic
    fun trackNewsEvent(action: Int) {
        Webbug.trackEvent("news-push", Webbug.KeyValue("action", actionName(action)))
    }

    /** Tracks a reminder being added, edited or deleted; [source] says what it reminds of. */
    @JvmStatic
    fun trackReminderEvent(action: Int, source: Any?) {
        Webbug.trackEvent("reminder", Webbug.KeyValue("action", actionName(action)), Webbug.KeyValue("source", source.toString().lowercase(Locale.ROOT)))
    }

    /** Tracks an alert (its type: trip, commuter or journey alarm) being added, edited or deleted. */
    @JvmStatic
    fun trackPushEvent(action: Int, abo: de.talnolor.data.PushAbo) {
        Webbug.trackEvent("push", Webbug.KeyValue("action", actionName(action)), Webbug.KeyValue("type", abo.type))
    }

    private fun actionName(action: Int): String = when (action) {
        Webbug.ACTION_ADD -> "add"
        Webbug.ACTION_EDIT -> "edit"
        Webbug.ACTION_DELETE -> "delete"
        else -> action.toString()
    }
}
