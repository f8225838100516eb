/*
 * Property reference bound to a ReminderState receiver that reads and writes its _hasImpRem flag.
 * A null or non-Boolean value makes set fail on the cast.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class HasImpRemProperty(contr: Any?) :
    MutablePropertyReference0Impl(contr, ReminderState::class.java, "_hasImpRem", "get_hasImpRem()Z", 0) {

    override fun get(): Any? {
        return (receiver as ReminderState)._hasImpRem
    }

    override fun set(value: Any?) {
        (receiver as ReminderState)._hasImpRem = value as Boolean
    }

}
