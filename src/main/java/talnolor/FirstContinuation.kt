/*
 * Continuation for a suspending call of FlowReduce.first, keeping its predicate, result holder,
 * collector and state label across suspension.
 */
package talnolor

import kotlin.jvm.internal.Ref

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = [183], m = "first")
internal class FirstContinuation<T>(completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    @JvmField var predicate: Function2<*, *, *>? = null
    @JvmField var resultRef: Ref.ObjectRef<*>? = null
    @JvmField var collector: FirstMatchCollector? = null

    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    /**
     * The resume value is stored, and the sign bit of label is set so that first treats the call
     * as a resumption. Then first is re-entered with this continuation as its only real argument.
     */
    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        this.label = this.label or Int.MIN_VALUE
        return FlowReduce.first(this, null, null)
    }
}
