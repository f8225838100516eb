/*
 * Exposes a Connection's _approxDelay field as a mutable Kotlin property reference, reading and
 * writing it through the receiver cast to Connection.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ApproxDelayProperty(receiver: Any?) :
    MutablePropertyReference0Impl(receiver, Connection::class.java, "_approxDelay", "get_approxDelay()Z", 0) {

    override fun get(): Any? {
        return (receiver as Connection)._approxDelay
    }

    override fun set(value: Any?) {
        (receiver as Connection)._approxDelay = value as Boolean?
    }
}
