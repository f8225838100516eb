/*
 * Property reference to the _locTraf string of a LocTrafHolder; get and set cast the bound
 * receiver to that holder and access the field directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class LocTrafProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, LocTrafHolder::class.java, "_locTraf", "get_locTraf()Ljava/lang/String;", 0) {
    @Override
    override fun get(): Any? {
        return (receiver as LocTrafHolder)._locTraf
    }

    @Override
    override fun set(value: Any?) {
        (receiver as LocTrafHolder)._locTraf = value as String?
    }
}
