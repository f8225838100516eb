/*
 * Mutable property reference to the _bfAndroidEnd string of a BfIosHolder receiver; get and set
 * cast the receiver and read or write that field directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfAndroidEndProperty(receiver: Any?) : MutablePropertyReference0Impl(
    receiver, BfIosHolder::class.java, "_bfAndroidEnd", "get_bfAndroidEnd()Ljava/lang/String;", 0
) {

    override fun get(): Any? {
        return (receiver as BfIosHolder)._bfAndroidEnd
    }

    override fun set(value: Any?) {
        (receiver as BfIosHolder)._bfAndroidEnd = value as String?
    }
}
