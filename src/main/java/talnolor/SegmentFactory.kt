/*
 * A two-argument function object, described as a reference to createSegment, that builds a
 * SemaphoreSegment from a numeric id and an optional previous segment, passing 0 as the third
 * argument.
 */
package talnolor

import kotlin.jvm.internal.FunctionReferenceImpl

object SegmentFactory : FunctionReferenceImpl(
    2, SemaphoreKt::class.java, "createSegment",
    "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
    1
), Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        val id = (first as Number).toLong()
        val prev = second as SemaphoreSegment?
        return SemaphoreSegment(id, prev, 0)
    }
}
