/*
 * Bound property reference that reads and writes a RepLateState receiver's nullable _isRepLate
 * flag.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RepLateFlagProperty(boundReceiver: Any?) :
    MutablePropertyReference0Impl(boundReceiver, RepLateState::class.java, "_isRepLate", "get_isRepLate()Z", 0) {

    override fun get(): Any? = (receiver as RepLateState)._isRepLate

    override fun set(value: Any?) {
        (receiver as RepLateState)._isRepLate = value as Boolean?
    }
}
