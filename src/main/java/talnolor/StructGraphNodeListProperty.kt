/*
 * A mutable property reference that reads and writes the _structGraphNodeL list of a CommonData
 * receiver, casting the receiver on each access.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class StructGraphNodeListProperty(receiver: Any?) : MutablePropertyReference0Impl(
    receiver,
    CommonData::class.java,
    "_structGraphNodeL",
    "get_structGraphNodeL()Ljava/util/List;",
    0
) {
    override fun get(): Any? {
        return (this.receiver as CommonData)._structGraphNodeL
    }

    override fun set(value: Any?) {
        (this.receiver as CommonData)._structGraphNodeL = value as List<HCIStructGraphNode?>?
    }
}
