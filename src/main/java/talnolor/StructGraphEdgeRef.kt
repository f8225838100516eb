/*
 * Mutable property reference to _structGraphEdgeX on a SectionList receiver. Get and set both cast
 * the bound receiver, so any other receiver type throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class StructGraphEdgeRef(instance: Any?) : MutablePropertyReference0Impl(
    instance,
    SectionList::class.java,
    "_structGraphEdgeX",
    "get_structGraphEdgeX()Ljava/util/List;",
    0
) {

    override fun get(): Any? {
        return (receiver as SectionList)._structGraphEdgeX
    }

    override fun set(value: Any?) {
        (receiver as SectionList)._structGraphEdgeX = value as List<Nothing>?
    }
}
