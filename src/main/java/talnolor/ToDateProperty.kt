/*
 * Property reference to the _toDate string of a ToDateHolder; get and set cast the bound receiver
 * to that holder and use the field directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ToDateProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, ToDateHolder::class.java, "_toDate", "get_toDate()Ljava/lang/String;", 0) {
    @Override
    override fun get(): Any? {
        return (receiver as ToDateHolder)._toDate
    }

    @Override
    override fun set(value: Any?) {
        (receiver as ToDateHolder)._toDate = value as String?
    }
}
