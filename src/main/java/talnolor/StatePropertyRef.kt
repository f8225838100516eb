/*
 * A mutable property reference to the _cMZE Int of a BfIosHolder; set accepts any Number and
 * stores its toInt() value, so 3.9 is stored as 3.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class StatePropertyRef(target: Any?) : MutablePropertyReference0Impl(target, BfIosHolder::class.java, "_cMZE", "get_cMZE()I", 0) {
    override fun get(): Any? = (receiver as BfIosHolder)._cMZE

    override fun set(value: Any?) {
        (receiver as BfIosHolder)._cMZE = (value as Number).toInt()
    }
}
