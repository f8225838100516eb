package de.talnolor.positioning

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** The device's current position. */
object CurrentPosition {
    /** The device's positions as they come ([currentPositionFlow]). */
    @JvmStatic
    fun request(context: Context): Flow<GeoPositioning> = currentPositionFlow(context)
}
