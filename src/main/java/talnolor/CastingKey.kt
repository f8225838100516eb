package talnolor

import kotlin.coroutines.CoroutineContext

// Key whose root is the topmost base key of a chain of casting keys
abstract class CastingKey< B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    safeCast: (CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    val safeCaster = safeCast
    val baseKeyRoot = if (baseKey is CastingKey<*, *>) baseKey.baseKeyRoot else baseKey
}
