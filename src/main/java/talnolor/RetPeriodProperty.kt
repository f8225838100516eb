/*
 * Property reference to RetentionRepository._retPeriod whose get and set go straight to that
 * field.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RetPeriodProperty(
    receiver: Any?
) :
    MutablePropertyReference0Impl(
        receiver,
        RetentionRepository::class.java,
        "_retPeriod",
        "get_retPeriod()I",
        0
    ) {
    override fun set(value: Any?) {
        (receiver as RetentionRepository)._retPeriod = (value as Number).toInt()
    }

    override fun get(): Any {
        return (receiver as RetentionRepository)._retPeriod
    }
}
