/*
 * Property reference bound to a TbpStateHolder receiver. It reads and writes the receiver's
 * _tbpState as a nullable Int, and setting a non-Int value fails with a ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal final class TbpStateProperty(receiver: Any) : MutablePropertyReference0Impl(receiver, TbpStateHolder::class.java, "_tbpState", "get_tbpState()Ljava/lang/Integer;", 0) {

    override fun get(): Any? {
        return (this.receiver as TbpStateHolder)._tbpState
    }

    override fun set(value: Any?) {
        (this.receiver as TbpStateHolder)._tbpState = value as Int?
    }
}
