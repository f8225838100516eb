package de.talnolor.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/** Gets the result of a [Deferred] that [awaitDeferred] waited for. */
fun interface DeferredCallback {
    fun run(result: Any?)
}

/** Waits for [deferred] while [owner] lives and hands its result to [callback] on the main thread. */
fun awaitDeferred(deferred: Deferred<*>, callback: DeferredCallback, owner: LifecycleOwner) {
    owner.lifecycleScope.launch { callback.run(deferred.await()) }
}
