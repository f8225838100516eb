package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

object SuspendAwait {
    /** Suspends until [values] gives its first value. */
    suspend fun <T> awaitValue(values: Flow<T>): T = values.first()
}
