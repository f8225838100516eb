/*
 * Exposes the _bfIOSEnd field of a BfIosHolder receiver as a mutable property reference; get and
 * set cast the receiver, and set casts the value to String?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class BfIosEndReference constructor(receiver: Any?) :
    MutablePropertyReference0Impl(receiver, BfIosHolder::class.java, "_bfIOSEnd", "get_bfIOSEnd()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (receiver as BfIosHolder)._bfIOSEnd
    }

    override fun set(value: Any?) {
        (receiver as BfIosHolder)._bfIOSEnd = value as String?
    }
}
