/*
 * Bound mutable property reference for SotContextHolder's sotCtxt. Get reads it through a receiver
 * cast, and set writes the value cast to JourneyIdHolder or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SotContextProperty(obj: Any) : MutablePropertyReference0Impl(
    obj, SotContextHolder::class.java, "_sotCtxt", "get_sotCtxt()Lde/talnolor/hci/model/HCISOTContext;", 0
) {

    override fun get(): Any? = (receiver as SotContextHolder).sotCtxt

    override fun set(value: Any?) {
        (receiver as SotContextHolder).sotCtxt = value as JourneyIdHolder?
    }
}
