/*
 * A mutable property reference bound to a DaySegmentHolder target that reads and writes its
 * _retDaySegL list; a target of any other type fails the cast.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SegmentListProperty(target: Any?) : MutablePropertyReference0Impl(target, DaySegmentHolder::class.java, "_retDaySegL", "get_retDaySegL()Ljava/util/List;", 0) {
    override fun get(): Any? = (receiver as DaySegmentHolder)._retDaySegL

    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as DaySegmentHolder)._retDaySegL = value as List<RetDaySegment>
    }
}
