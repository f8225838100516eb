/*
 * Collects a flow until the predicate first passes, then stores that value in ref and throws
 * AbortFlowException(this) so that collection stops there.
 */
package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class FirstItemCollector<T : Any>(val predicate: suspend (T) -> Boolean, val ref: Ref.ObjectRef<T?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (predicate.invoke(value)) {
            ref.element = value
            throw AbortFlowException(this)
        }
    }
}
