/*
 * Mutable property reference to the dirLocX field of an HciJourney receiver; get and set cast the
 * receiver to HciJourney, and set accepts an Int or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DirLocXProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, HciJourney::class.java, "_dirLocX", "get_dirLocX()Ljava/lang/Integer;", 0) {
    override fun get(): Any? = (receiver as HciJourney).dirLocX
    override fun set(value: Any?) { (receiver as HciJourney).dirLocX = value as Int? }
}
