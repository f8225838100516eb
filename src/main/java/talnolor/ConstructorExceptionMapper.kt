/*
 * Maps a throwable to a new one built by the given constructor from its message, with the original
 * as cause.
 */
package talnolor

import java.lang.reflect.Constructor

class ConstructorExceptionMapper(private val constructor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(e: Throwable): Throwable? {
        val result = try {
            val result = constructor.newInstance(e.message) as Throwable
            result.initCause(e)
            result
        } catch (thr: Throwable) {
            null
        }
        return result
    }
}
