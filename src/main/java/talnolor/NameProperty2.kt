/*
 * Bound mutable property reference whose get and set cast the receiver to NameHolder and read or
 * write its name.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class NameProperty2(obj: Any) : MutablePropertyReference0Impl(
    obj, NameHolder::class.java, "_name", "get_name()Ljava/lang/String;", 0
) {

    override fun get(): Any? = (receiver as NameHolder).name

    override fun set(value: Any?) {
        (receiver as NameHolder).name = value as String?
    }
}
