/*
 * Exposes endDate of a DateRangeHolder as a mutable property reference, reading and writing it
 * through the bound receiver, which must be a DateRangeHolder.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class EndDateReference
/** Create a new instance */
(receiver: Any?) : MutablePropertyReference0Impl(receiver, DateRangeHolder::class.java, "_endDate", "get_endDate()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (this.receiver as DateRangeHolder).endDate
    }

    // Only a String or null is accepted; any other value makes the cast throw.
    override fun set(value: Any?) {
        (this.receiver as DateRangeHolder).endDate = value as String?
    }
}
