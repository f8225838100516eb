package de.talnolor.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import talnolor.Connection2

/**
 * The connection with what its map needs (the sections' lines). The planner's answers carry the
 * sections' polylines with the connection, so it is complete as it is.
 */
@Suppress("UNUSED_PARAMETER")
fun Connection2.enrichAsync(context: Context, owner: LifecycleOwner): Deferred<Connection2> = CompletableDeferred(this)
