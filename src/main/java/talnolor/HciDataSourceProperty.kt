/*
 * Mutable property reference bound to a LocMatchRequest that reads and writes its dts. Each get
 * and set casts the receiver, and set also casts the value.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class HciDataSourceProperty(target: Any?) : MutablePropertyReference0Impl(
    target,
    LocMatchRequest::class.java,
    "_dts",
    "get_dts()Lde/talnolor/hci/model/HCILocMatchDataSource;",
    0
) {
    override fun get(): Any? {
        return (receiver as LocMatchRequest).dts
    }

    override fun set(value: Any?) {
        (receiver as LocMatchRequest).dts = (value as HCILocMatchDataSource?)
    }
}
