/*
 * Mutable property reference that reads and writes the _time string of a TimeHolder receiver,
 * casting on each access.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TimePropertyReference(receiver: Any?) :
        MutablePropertyReference0Impl(receiver, TimeHolder::class.java, "_time", "get_time()Ljava/lang/String;", 0) {
    override fun get(): Any? = (receiver as TimeHolder)._time

    override fun set(value: Any?) {
        (receiver as TimeHolder)._time = value as String?
    }
}
