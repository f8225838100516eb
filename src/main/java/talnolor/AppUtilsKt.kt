/*
 * Shared helpers: binary search over sorted int and long arrays, versioned per-map preference
 * stores, walks over linked ByteChunk chains, and reporting of coroutine exceptions to handlers
 * and to the thread's uncaught-exception handler.
 */
package talnolor

import de.talnolor.maps.data.MapConfiguration

@JvmField
val EMPTY_INTS = IntArray(0)

@JvmField
val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

/**
 * Searches only the first size elements, which must be sorted ascending, and returns the index or
 * the inverse of the insertion point; e.g. searching 5 in [1,3,7] ends with low 2 and returns -3.
 */
fun binarySearchInt(size: Int, value: Int, array: IntArray): Int {
        var high = size - 1
        var low = 0
        while (low <= high) {
            // The ushr shift keeps the midpoint non-negative even if low + high overflows.
            val mid = (low + high) ushr 1
            val midValue = array[mid]
            when {
                midValue < value -> low = mid + 1
                midValue > value -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
}

fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
        var high = size - 1
        var low = 0
        while (low <= high) {
            val mid = (low + high) ushr 1
            val midValue = array[mid]
            when {
                midValue < value -> low = mid + 1
                midValue > value -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
}

/**
 * A stored configVersion that the configuration rejects wipes the store, and the current version
 * code is then written on every open.
 */
fun openConfigPreferences(mapConfiguration: MapConfiguration, name: String): KeyValueStore {
        val store = PreferencesProvider.open(String.format("map_preferences_%s_%s", mapConfiguration.key, name))
        val version = store.get("configVersion")
        if (version != null && !mapConfiguration.isCompatibleVersion(version)) {
            store.clear()
        }
        store.put("configVersion", mapConfiguration.persistenceVersionCode)
        return store
}

/**
 * Follows the next links to the last chunk.
 */
fun ByteChunk.findRootChunk(): ByteChunk {
        var byteChunk = this
        while (true) {
            byteChunk = byteChunk.next ?: break
        }
        return byteChunk
}

/**
 * A handler that throws is reported, wrapped with the original suppressed unless it rethrew the
 * same exception, and the loop goes on; the original is then passed to the uncaught-exception
 * handler.
 */
fun handleCoroutineException(coroutineContext: CoroutineCtx, exception: Throwable) {
    for (handler in ExceptionHandlers.handlers) {
        try {
            handler.handleException(coroutineContext, exception)
        } catch (handlerException: Throwable) {
            val reported = if (exception === handlerException) {
                exception
            } else {
                RuntimeException("Exception while trying to handle coroutine exception", handlerException).also {
                    ThrowableUtils.addSuppressed(it, exception)
                }
            }
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, reported)
        }
    }
    try {
        ThrowableUtils.addSuppressed(exception, CoroutineStackFrame(coroutineContext))
    } catch (ignored: Throwable) {
    }
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}

/**
 * The successor is taken before each release, so the walk never follows a released chunk; a null
 * receiver does nothing.
 */
fun ByteChunk?.releaseAll(pool: ChunkPool) {
        var currentNext : ByteChunk? = this

        while(currentNext != null){
            val nextNext = currentNext.cleanNext()
            currentNext.release(pool)
            currentNext = nextNext
        }

}

/**
 * Sums the unread bytes, writePosition minus readPosition, across the chain.
 */
fun ByteChunk.totalRemaining(): Long {
        var remaining = 0L
        var current : ByteChunk? = this

        while(current != null){
            remaining+= (current.writePosition - current.readPosition).toLong()
            current = current.next
        }

        return remaining
}
