/*
 * Checks one coroutine-context element of an emission against the collector's saved context and
 * returns an updated match count, or throws when the emission comes from a foreign coroutine.
 */
package talnolor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

internal fun CheckedFlowCollector<*>.flowCountAccumulate(index: Int, element: CoroutineContext.Element): Int {
    var index = index
    val key = element.key
    val b2 = collectContext[key]
    return if (key === Job) {
        var b = b2 as Job?
        var j: Job? = element as Job
        // Climbs from the emitting job through ScopedCoroutine parents, stopping at the
        // collector's job, at the first non-scoped job, or at null when the chain runs out.
        while (true) {
            if (j == null) {
                j = null
                break
            }
            if (j == b || j !is ScopedCoroutine) {
                break
            }
            j = j.parent
        }
        // Any stop other than the collector's own job throws; when both are null they match, and
        // the count is left unchanged.
        if (j !== b) {
            val message = ("Flow invariant is violated:\n" +
                    "\t\tEmission from another coroutine is detected.\n" +
                    "\t\tChild of " + j + ", expected child of " + b).toString() + ".\n" +
                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            throw IllegalStateException(message)
        } else if (b != null) {
            index + 1
        } else {
            index
        }
    } else {
        // Other elements count only when they are the same instance; a differing element returns
        // Int.MIN_VALUE instead of a count.
        if (element !== b2) Int.MIN_VALUE else index + 1
    }
}
