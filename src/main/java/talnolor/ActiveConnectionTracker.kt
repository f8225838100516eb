package talnolor

import android.content.Context

/** A screen that follows an active connection (push abo, navigation session); it tells when the connection's data is missing. */
interface ActiveConnectionTracker {
    val context: Context?
}
