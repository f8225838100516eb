/*
 * Bound mutable property reference for _getRouteXml on a RouteXmlSettings receiver; get and set
 * cast the receiver, and set needs a Boolean or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RouteXmlPropertyReference(boundReceiver: Any?) :
    MutablePropertyReference0Impl(boundReceiver, RouteXmlSettings::class.java, "_getRouteXml", "get_getRouteXml()Z", 0) {
    override fun get(): Any? {
        return (receiver as RouteXmlSettings)._getRouteXml
    }

    override fun set(value: Any?) {
        (receiver as RouteXmlSettings)._getRouteXml = value as Boolean?
    }
}
