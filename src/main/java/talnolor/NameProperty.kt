/*
 * A mutable property reference to NameHolder's name on a bound receiver. set throws on a null or
 * non-String value.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class NameProperty(obj: Any?) : MutablePropertyReference0Impl(obj, NameHolder::class.java, "_name", "get_name()Ljava/lang/String;", 0) {
    override fun get(): Any? { return (receiver as NameHolder).name }
    override fun set(value: Any?) {
        (receiver as NameHolder).name = value as String
    }
}
