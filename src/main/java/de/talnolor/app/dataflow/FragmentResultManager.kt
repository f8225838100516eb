/*
 * Routes result bundles to one listener per request key, holding a result back until that
 * listener's owner is started; the listeners and pending results live in two maps of this single
 * object, shared by every screen. A listener registered while its owner is already started
 * receives a pending result at once, because adding the observer replays ON_START to it.
 */
package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import talnolor.BaseFragment
import talnolor.ResultHandler
import talnolor.ResultHost

/**
 * Passes results between screens under request keys. A listener gets a result while its owner is
 * started; a result sent earlier waits until then (the newest one a key). A listener goes when its
 * owner is destroyed or the screen leaves its stack.
 */
object FragmentResultManager : ResultHost {
    @JvmField val instance: FragmentResultManager = this
    @JvmField val default: FragmentResultManager = this

    private class Registration(val owner: LifecycleOwner, val handler: ResultHandler, val observer: LifecycleEventObserver)

    /**
     * One registration per key; registering again replaces the previous listener and detaches its
     * observer.
     */
    private val listeners = HashMap<String, Registration>()
    /**
     * Only the newest undelivered result per key is kept; it stays until some listener for that
     * key starts.
     */
    private val pending = HashMap<String, Bundle>()

    fun setFragmentResultListener(key: String, owner: LifecycleOwner, handler: ResultHandler) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        clearListener(key)
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Removed as it is delivered, so each pending result reaches a handler once.
                pending.remove(key)?.let { handler.onResult(it, key) }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                clearListener(key)
            }
        }
        listeners[key] = Registration(owner, handler, observer)
        owner.lifecycle.addObserver(observer)
    }

    fun setResultListener(key: String, owner: LifecycleOwner, handler: ResultHandler) = setFragmentResultListener(key, owner, handler)

    fun setListener(key: String, owner: LifecycleOwner, handler: ResultHandler) = setFragmentResultListener(key, owner, handler)

    fun registerListener(key: String, owner: LifecycleOwner, handler: ResultHandler) = setFragmentResultListener(key, owner, handler)

    fun setResult(result: Bundle, key: String) {
        val registration = listeners[key]
        // STARTED or RESUMED gets the result now; a stopped owner or a key with no listener parks
        // it, overwriting any earlier pending one.
        if (registration != null && registration.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            registration.handler.onResult(result, key)
        } else {
            pending[key] = result
        }
    }

    fun sendResult(result: Bundle, key: String) = setResult(result, key)

    fun clearListener(key: String) {
        // Removing the observer keeps a replaced owner's later ON_DESTROY from clearing the new
        // listener of the same key.
        listeners.remove(key)?.let { it.owner.lifecycle.removeObserver(it.observer) }
    }

    override fun release(screen: BaseFragment) {
        // Keys are collected first since clearListener changes the map; pending results of those
        // keys are left in place.
        listeners.filterValues { it.owner === screen }.keys.toList().forEach { clearListener(it) }
    }
}
