/*
 * Awaits all given deferred values, returning an empty list directly for an empty collection.
 */
package talnolor

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

object AwaitAllHelper {
	suspend fun <T> awaitAll(collection: Collection<Deferred<T>>): List<T> =
		if (collection.isEmpty()) listOf() else collection.awaitAll()
}
