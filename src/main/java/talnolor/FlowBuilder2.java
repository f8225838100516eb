/*
 * Flow that can produce a copy of itself with another context, buffer capacity and overflow
 * policy; the nested helper fills in unspecified arguments before delegating to produceFlow.
 */
package talnolor;

public interface FlowBuilder2<T> extends UpstreamFlow<T> {
    UpstreamFlow<T> produceFlow(CoroutineCtx context, int capacity, BufferOverflowPolicy onBufferOverflow);

    public final class FlowBuilderDefaults {
        // Replaces each argument whose bit is set in mask by its default value.
        public static UpstreamFlow produceFlow(FlowBuilder2 callerObject, CloseableKeyElement context, int capacity, BufferOverflowPolicy onBufferOverflow, int mask) {
            // Example: mask 5 sets bits 1 and 4, so context becomes EMPTY and the policy SUSPEND,
            // while the capacity passed in is kept.
            if ((mask & 1) != 0) {
                context = EmptyContext.EMPTY;
            }
            if ((mask & 2) != 0) {
                capacity = -3;
            }
            if ((mask & 4) != 0) {
                onBufferOverflow = BufferOverflowPolicy.SUSPEND;
            }
            return callerObject.produceFlow(context, capacity, onBufferOverflow);
        }
    }
}
