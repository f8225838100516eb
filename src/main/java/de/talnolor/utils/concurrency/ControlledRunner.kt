/*
 * Lets at most one block per instance be tracked in activeTask, and offers two policies when a
 * call overlaps another. cancelPreviousThenRun cancels the running block and starts the new one,
 * while joinPreviousOrRun returns the running block's result without starting anything. Each new
 * block is created lazily and is registered by compare-and-set before it is awaited. When it
 * completes, it clears itself from activeTask.
 */
package de.talnolor.utils.concurrency

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one block at a time: [cancelPreviousThenRun] cancels a running block and runs the new one,
 * [joinPreviousOrRun] waits for a running block and takes its result instead of starting another.
 */
class ControlledRunner<T> {
    private val activeTask = AtomicReference<Deferred<T>?>(null)

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // This first cancellation is a fast path; the loop below still handles a task that slipped
        // in after this point.
        activeTask.get()?.cancelAndJoin()
        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            // The block clears itself only if it is still the registered one, so it cannot remove
            // a newer task.
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    activeTask.get()?.cancelAndJoin()
                    // yield lets the cancelled task's completion handler clear activeTask before
                    // the next compare-and-set.
                    yield()
                } else {
                    break
                }
            }
            newTask.await()
        }
    }

    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        // A caller that finds a running task shares its result, including its exception or
        // cancellation.
        activeTask.get()?.let { return it.await() }
        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    val current = activeTask.get()
                    if (current != null) {
                        // The new task is cancelled because it lost the race; it was lazy, so its
                        // block never ran.
                        newTask.cancel()
                        return@coroutineScope current.await()
                    }
                    yield()
                } else {
                    break
                }
            }
            newTask.await()
        }
    }
}
