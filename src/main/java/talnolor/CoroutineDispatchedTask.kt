/*
 * Runs a coroutine continuation as a scheduled task: it resumes the continuation held by the
 * delegate with the state the subclass has taken, inside that continuation's thread context. run
 * switches the thread context first and restores it in a finally block. It then calls
 * taskContext.afterTask. Any throwable from resuming or from afterTask is wrapped in a
 * FatalCoroutineError and passed to handleCoroutineException. Subclasses supply delegate and
 * takenState, and may override how a result or an error is read from that state and what happens
 * on cancellation.
 */
package talnolor

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * resumeMode decides whether the job of the context is checked before resuming; only 1 and 2
 * trigger that check.
 */
abstract class CoroutineDispatchedTask<T>(@JvmField var resumeMode: Int) : DelayedTask()
{
  /**
   * Called when the job of the continuation is no longer active at the time this task runs,
   * before the continuation is resumed with the cancellation cause.
   *
   * @param takenState the state returned by [takenState]
   * @param cause the cancellation exception of the job
   */
  open fun onCancellation(takenState: Any?, cause: CancellationException) {}

  final override fun run() {
    val taskContext = this.taskContext
    try {
      @Suppress("UNCHECKED_CAST")
      val delegate = delegate as DispatchedContinuation<T>
      val continuation = delegate.continuation
      val countOrElement = delegate.countOrElement
      val context = continuation.context
      // The value returned here is needed later by restoreThreadContext.
      val oldValue = updateThreadContext(context, countOrElement)
      val undispatchedCompletion =
        if (oldValue !== NO_THREAD_ELEMENTS) continuation.updateUndispatchedCompletion(context, oldValue) else null
      try {
        val state = takenState
        val exception = getExceptionalResult(state)
        // only resume modes 1 and 2 look at the job of the context
        val job = if (exception == null && (resumeMode == 1 || resumeMode == 2)) continuation.context[Job] else null
        // An inactive job wins over a successful state: the continuation gets the job's
        // cancellation exception instead of the value, and onCancellation sees the taken state
        // first.
        if (job != null && !job.isActive) {
          val cause = job.getCancellationException()
          onCancellation(state, cause)
          continuation.resumeWith(Result.failure(cause))
        } else {
          if (exception != null) continuation.resumeWith(Result.failure(exception))
          else continuation.resume(getSuccessfulResult(state))
        }
      } finally {
        // With an undispatched completion, the context is restored only if clearThreadContext
        // returns true; otherwise it stays as it is.
        if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
          restoreThreadContext(context, oldValue)
        }
      }
    } catch (e: Throwable) {
      // afterTask still runs after a failed resume, and its own failure is reported together with
      // the resume failure.
      val result = runCatching { taskContext.afterTask() }
      handleFatalException(e, result.exceptionOrNull())
      return
    }
    val result = runCatching { taskContext.afterTask() }
    handleFatalException(null, result.exceptionOrNull())
  }

  /**
   * Does nothing when both are null. When both are present, the afterTask failure is added as
   * suppressed to the first one, which becomes the cause; otherwise the single non-null one is the
   * cause.
   */
  fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
    if (exception === null && finallyException === null) return
    if (exception !== null && finallyException !== null) {
      exception.addSuppressed(finallyException)
    }
    // The early return rules out both being null, so the !! below cannot throw.
    val cause = exception ?: finallyException
    val reason = FatalCoroutineError(
      cause!!,
      """
      Fatal exception in coroutines machinery for $this. Please read KDoc to 'handleFatalException' method and report this incident to maintainers""".trimIndent()
    )
    handleCoroutineException(delegate.context, reason)
  }

  abstract val delegate: Continuation<T>

  abstract val takenState: Any?

  open fun getExceptionalResult(takenState: Any?): Throwable? = (takenState as? CompletedExceptionally)?.cause

  /**
   * The cast is unchecked, so a state of the wrong type fails only where the caller uses it.
   */
  @Suppress("UNCHECKED_CAST")
  open fun <T> getSuccessfulResult(takenState: Any?): T = takenState as T

}
