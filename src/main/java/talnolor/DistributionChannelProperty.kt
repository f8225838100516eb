/*
 * Mutable property reference bound to a HciClientSettings receiver that reads and writes its
 * distributionChannel. Both get and set cast the receiver, and set also casts the value, on every
 * call.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DistributionChannelProperty(target: Any?) :
    MutablePropertyReference0Impl(
        target,
        HciClientSettings::class.java,
        "_rmvDistributionChannel",
        "get_rmvDistributionChannel()Ljava/lang/String;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as HciClientSettings).distributionChannel
    }

    override fun set(value: Any?) {
        (receiver as HciClientSettings).distributionChannel = value as String?
    }
}
