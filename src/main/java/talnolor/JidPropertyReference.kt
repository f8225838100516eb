/*
 * Exposes jid of a JourneyIdHolder as a mutable property reference, reading and writing it through
 * the bound receiver, which must be a JourneyIdHolder.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class JidPropertyReference
/** Create a new instance */
(receiver: Any?) : MutablePropertyReference0Impl(receiver, JourneyIdHolder::class.java, "_jid", "get_jid()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (this.receiver as JourneyIdHolder).jid
    }

    // Only a String or null is accepted; any other value makes the cast throw.
    override fun set(value: Any?) {
        (this.receiver as JourneyIdHolder).jid = value as String?
    }
}
