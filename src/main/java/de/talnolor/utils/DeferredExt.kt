package de.talnolor.utils

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Deferred

/** Waits for this [Deferred] while [owner] lives and hands its result to [callback] (see the three-argument form). */
fun Deferred<*>.awaitDeferred(callback: DeferredCallback, owner: LifecycleOwner) = awaitDeferred(this, callback, owner)
