/*
 * Exposes a SecOffsetHolder's secOffset as a mutable property reference bound to the given
 * receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SecOffsetProperty(obj: Any?) : MutablePropertyReference0Impl(obj, SecOffsetHolder::class.java, "_aSecOffsetS", "get_aSecOffsetS()I", 0) {
    override fun get(): Any? { return (receiver as SecOffsetHolder).secOffset }
    /**
     * Any Number is accepted and narrowed with toInt; other values fail the cast.
     */
    override fun set(value: Any?) {
        (receiver as SecOffsetHolder).secOffset = (value as Number).toInt()
    }
}
