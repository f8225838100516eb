/*
 * Mutable property reference to the _einfachRaus field of the BfIosHolder receiver, reading and
 * writing it directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class EinfachRausProperty(receiver: Any?) : MutablePropertyReference0Impl(
    receiver,
    BfIosHolder::class.java,
    "_einfachRaus",
    "get_einfachRaus()Z",
    0
) {
    public override fun get(): Any? = (receiver as BfIosHolder)._einfachRaus

    /**
     * A value that is neither Boolean nor null fails the cast and throws.
     */
    public override fun set(`value`: Any?) {
        (receiver as BfIosHolder)._einfachRaus = `value` as Boolean?
    }
}
