/*
 * Bound mutable property reference for _cntry on a CountrySettings receiver; get and set cast the
 * receiver, and set needs a String or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CountryPropertyReference(boundReceiver: Any?) :
    MutablePropertyReference0Impl(boundReceiver, CountrySettings::class.java, "_cntry", "get_cntry()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (receiver as CountrySettings)._cntry
    }

    override fun set(value: Any?) {
        (receiver as CountrySettings)._cntry = value as String?
    }
}
