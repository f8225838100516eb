/*
 * Mutable property reference to _bfIOSStart of an IosStartConfig receiver; get and set cast the
 * bound receiver, and set accepts a String or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfIosStartProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, IosStartConfig::class.java, "_bfIOSStart", "get_bfIOSStart()Ljava/lang/String;", 0) {
    override fun get() = (receiver as IosStartConfig)._bfIOSStart

    override fun set(value: Any?) {
        (receiver as IosStartConfig)._bfIOSStart = value as String?
    }
}
