/*
 * Rebinds the board's rows on the main thread once a minute while the given lifecycle is started.
 */
package de.talnolor.location.stationtable

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import talnolor.StationTableAdapter

/** While [lifecycle] is started, the board's rows are bound anew each minute (their times count down). */
fun StationTableAdapter.startTicking(lifecycle: Lifecycle) {
    // The main looper makes refreshAction run on the UI thread.
    val handler = Handler(Looper.getMainLooper())
    val tick = object : Runnable {
        override fun run() {
            refreshAction.run()
            handler.postDelayed(this, 60_000L)
        }
    }
    // An observer added to an already started lifecycle still receives onStart, so ticking begins
    // either way.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // The first tick comes a minute after start, and each tick schedules the next.
            handler.postDelayed(tick, 60_000L)
        }

        override fun onStop(owner: LifecycleOwner) {
            // Removing the pending tick ends the chain, and a later start begins a new one.
            handler.removeCallbacks(tick)
        }
    })
}
