package talnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Combines [originalContext] with [appendContext].
 * Copyable thread context elements present in both are merged; when [isNewCoroutine] is set,
 * the remaining copyable elements of [originalContext] are copied for the child.
 */
fun foldContexts(
    originalContext: CoroutineContext,
    appendContext: CoroutineContext,
    isNewCoroutine: Boolean
): CoroutineContext {
    // Without copyable elements on either side, plain addition suffices and appendContext wins on
    // key clashes.
    val hasElementsLeft = originalContext.fold(false) { result, element ->
        result || element is CopyableThreadContextElement<*>
    }
    val hasElementsRight = appendContext.fold(false) { result, element ->
        result || element is CopyableThreadContextElement<*>
    }
    if (!hasElementsLeft && !hasElementsRight) {
        return originalContext + appendContext
    }
    var leftoverContext = appendContext
    // Copyable elements present on both sides are merged and dropped from leftoverContext so they
    // are not added twice; unmatched ones are copied only for a new coroutine.
    val folded = originalContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
        if (element !is CopyableThreadContextElement<*>) {
            result + element
        } else {
            val newElement = leftoverContext[element.key]
            if (newElement == null) {
                result + if (isNewCoroutine) element.copyForChild() else element
            } else {
                leftoverContext = leftoverContext.minusKey(element.key)
                result + element.mergeForChild(newElement)
            }
        }
    }
    if (hasElementsRight) {
        // Copyable elements that were not merged are copied as well
        leftoverContext = leftoverContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
            if (element is CopyableThreadContextElement<*>) result + element.copyForChild() else result + element
        }
    }
    // leftoverContext is added last, so its remaining elements override same-key elements of
    // folded.
    return folded + leftoverContext
}

fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = foldContexts(
        coroutineContext,
        context,
        true
    )
    // Dispatchers.Default is added only when no interceptor is set; the identity check skips it
    // when combined already is Dispatchers.Default.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

/**
 * Updates [UndispatchedCoroutine] associated with the given continuation in its context to
 * perform thread-local undispatched completion.
 */
fun Continuation<*>.updateUndispatchedCompletion(
    context: CoroutineContext,
    oldValue: Any?
): UndispatchedCoroutine<*>? {
    if (this !is CoroutineStackFrame) return null
    if (context[UndispatchedMarker] == null) return null // not within an undispatched coroutine
    // Now find UndispatchedCoroutine in the stack.
    var frame: CoroutineStackFrame = this
    var completion: UndispatchedCoroutine<*>? = null
    // Walks caller frames until a DispatchedCoroutine or the end of the chain; the first
    // UndispatchedCoroutine found gets the saved context, otherwise null is returned.
    while (frame !is DispatchedCoroutine<*>) {
        frame = frame.callerFrame ?: break
        if (frame is UndispatchedCoroutine<*>) {
            completion = frame
            break
        }
    }
    completion?.saveThreadContext(context, oldValue)
    return completion
}
