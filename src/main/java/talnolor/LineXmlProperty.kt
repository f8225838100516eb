/*
 * Reads and writes the _getLineXml flag of a LineRequestOptions receiver through a mutable
 * property reference, casting the receiver and the value on each access.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class LineXmlProperty constructor(receiver: Any) : MutablePropertyReference0Impl(receiver, LineRequestOptions::class.java, "_getLineXml", "get_getLineXml()Z", 0){
    override fun get(): Any? {
        return (this.receiver as LineRequestOptions)._getLineXml
    }

    override fun set(value: Any?) {
        (this.receiver as LineRequestOptions)._getLineXml = value as Boolean?
    }
}
