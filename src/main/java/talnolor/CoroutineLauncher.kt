package talnolor

import android.util.Base64
import java.util.concurrent.locks.LockSupport

object CoroutineLauncher {
    /** Starts [block] in a new coroutine built from [scope] and [context]; mode 2 creates it lazily. */
    @JvmStatic
    fun launch(scope: CoroutineScopeType, context: CoroutineCtx = EmptyContext.EMPTY, mode: Int = 1, block: SuspendFunction2<CoroutineScopeType, Continuation<Unit>, Any?>): StandardCoroutine<Any?> {
        val newContext = CoroutineContextUtils.newContext(scope, context)
        // Mode 2 creates the coroutine without starting its body; any other mode creates an
        // already active coroutine.
        val launch: StandardCoroutine<Any?> = if (mode == 2) LazyCoroutine(newContext, block) else StandardCoroutine(newContext, true)
        launch.start(mode, launch, block)
        return launch
    }

    /** Decodes a Base64 string; returns null for null input. */
    @JvmStatic
    fun decodeBase64(s: String?): String? {
        // Throws IllegalArgumentException for malformed Base64. Bytes that are not valid UTF-8
        // become replacement characters.
        return if (s != null) Base64.decode(s, 0).toString(Charsets.UTF_8) else null
    }

    /** Starts [block] in a new coroutine built from [scope] and [context]; mode 2 creates it lazily. */
    @JvmStatic
    fun async(scope: CoroutineScopeType, context: CoroutineCtx = EmptyContext.EMPTY, mode: Int = 1, block: SuspendFunction2<CoroutineScopeType, Continuation<Unit>, Any?>): DeferredCoroutine {
        val newContext = CoroutineContextUtils.newContext(scope, context)
        return (if (mode == 2) LazyDeferred(newContext, block)
        else DeferredCoroutine(newContext, true)).apply {
            start(mode, this, block)
        }
    }

    /**
     * Runs [block] in a new coroutine and blocks the current thread until it completes.
     * Throws [InterruptedException] if the current thread is interrupted while blocked.
     */
    @JvmStatic
    fun <T : Any?> runBlocking(context: CoroutineCtx, block: SuspendFunction2<CoroutineScopeType, Continuation<Unit>, Any?>): T {
        val currentThread = Thread.currentThread()
        var coroutineContext: CoroutineCtx
        val eventLoop: EventLoop?
        if (context[ContinuationInterceptorKey] == null) {
            // create or use private event loop if no dispatcher is specified
            eventLoop = ThreadLocalEventLoop.eventLoop
            // Adding the event loop makes it the dispatcher, so the coroutine runs on this blocked
            // thread.
            coroutineContext = CoroutineContextUtils.foldCopies(EmptyContext.EMPTY, context + eventLoop, true)
            if (coroutineContext !== Dispatchers.Unconfined && coroutineContext[ContinuationInterceptorKey] == null) {
                coroutineContext += Dispatchers.Unconfined
            }
        } else {
            // otherwise use the event loop already registered for this thread, if any
            eventLoop = ThreadLocalEventLoop.current.get()
            coroutineContext = CoroutineContextUtils.foldCopies(EmptyContext.EMPTY, context, true)
            // If the folded context still has no interceptor, Unconfined is added so one is always
            // present.
            if (coroutineContext !== Dispatchers.Unconfined && coroutineContext[ContinuationInterceptorKey] == null) {
                coroutineContext += Dispatchers.Unconfined
            }
        }
        val coroutine = BlockingCoroutine<T>(coroutineContext, currentThread, eventLoop)
        coroutine.start(1, coroutine, block)
        // Process events on this thread and park until the coroutine completes
        val loop = coroutine.eventLoop
        // The use count is held while this thread drives the loop. The finally block releases it
        // even when an exception is thrown.
        loop?.incrementUseCount(false)
        try {
            while (true) {
                // Thread.interrupted() clears the flag. The coroutine is cancelled before the
                // exception is thrown.
                if (Thread.interrupted()) {
                    val exception = InterruptedException()
                    coroutine.cancelCoroutine(exception)
                    throw exception
                }
                // With no event loop, this parks with no time limit and waits for completion to
                // unpark the thread.
                val parkNanos = loop?.processNextEvent() ?: Long.MAX_VALUE
                // Completion is checked after each event and before parking, so a completion
                // during processNextEvent is not missed. Spurious wakeups only repeat the loop.
                if (coroutine.isCompleted) break
                LockSupport.parkNanos(coroutine, parkNanos)
            }
        } finally {
            loop?.decrementUseCount(false)
        }
        val state = JobStates.unboxState(coroutine.state)
        // A failure inside the coroutine is rethrown on the calling thread.
        if (state is CompletedExceptionally) throw state.cause
        @Suppress("UNCHECKED_CAST")
        return state as T
    }

    @JvmStatic
    fun <T : Any?> runBlocking(block: SuspendFunction2<CoroutineScopeType, Continuation<Unit>, Any?>): T = runBlocking(EmptyContext.EMPTY, block)

    @JvmStatic
    fun withContext(
        context: CoroutineCtx,
        block: SuspendFunction2<CoroutineScopeType, Continuation<Unit>, Any?>,
        continuation: Continuation<Any?>
    ): Any? {
        // compute context
        val oldContext: CoroutineCtx = continuation.context
        // Copy copyable elements only if the added context contains any
        val hasCopyableElements = context.fold(false, CopyableElementCheck.INSTANCE) as Boolean
        // Plain addition is enough when the added context has no copyable elements.
        val newContext: CoroutineCtx = if (!hasCopyableElements) {
            oldContext + context
        } else {
            CoroutineContextUtils.foldCopies(oldContext, context, false)
        }
        // always check for cancellation of new context
        newContext.ensureActive()
        val result: Any?
        if (newContext === oldContext) {
            // FAST PATH #1 -- new context is the same as the old one
            val coroutine = ScopeCoroutine(continuation, newContext)
            result = coroutine.startUndispatchedOrReturn(coroutine, block)
        } else if (newContext[ContinuationInterceptorKey] != oldContext[ContinuationInterceptorKey]) {
            // SLOW PATH -- use new dispatcher
            val coroutine = DispatchedCoroutine(continuation, newContext)
            try {
                resumeCancellable(interceptContinuation(createUninterceptedCoroutine(coroutine, coroutine, block)), Unit, null)
            } catch (e: Throwable) {
                // The coroutine is completed with the failure before the exception is rethrown.
                coroutine.resumeWith(failureOf(e))
                throw e
            }
            // Try to mark the coroutine as suspended unless it has already resumed
            var suspended = false
            while (true) {
                // A decision of 0 means undecided. Winning the swap to 1 marks this call as
                // suspended. A decision of 2 means the block already resumed, so its result is
                // returned directly. A failed swap rereads the decision.
                val updater = DispatchedCoroutine.decisionUpdater
                val decision = updater.get(coroutine)
                if (decision != 0) {
                    if (decision != 2) {
                        throw IllegalStateException("Already suspended")
                    }
                    break
                }
                if (updater.compareAndSet(coroutine, 0, 1)) {
                    suspended = true
                    break
                }
            }
            if (suspended) {
                result = CoroutineMarkers.COROUTINE_SUSPENDED
            } else {
                val state = JobStates.unboxState(coroutine.state)
                if (state is CompletedExceptionally) {
                    throw state.cause
                }
                result = state
            }
        } else {
            // FAST PATH #2 -- the new dispatcher is the same as the old one (something else changed)
            val coroutine = UndispatchedCoroutine(continuation, newContext)
            // There are changes in the context, so this thread needs to be updated
            val threadContext = coroutine.context
            // Thread-context elements are installed for the undispatched start. The finally block
            // restores the old values even if the block throws.
            val oldValue = ThreadContextUtils.updateThreadContext(threadContext, null)
            result = try {
                coroutine.startUndispatchedOrReturn(coroutine, block)
            } finally {
                ThreadContextUtils.restoreThreadContext(threadContext, oldValue)
            }
        }
        return result
    }

}
