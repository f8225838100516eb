/*
 * Holds the suspension state of a packet write on a byte channel: the channel, the packet buffer,
 * the last result and a state word. On resume, it calls writePacket$suspendImpl again with itself
 * as the continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
/* compiled from: ByteChannelSequential.kt */
@DebugMetadata(c = "io.ktor.utils.io.ByteChannelSequentialBase", f = "ByteChannelSequential.kt", l = 186, m = "writePacket$suspendImpl")
public final class WritePacketContinuation extends ContinuationImpl {
    public ByteChannelSequentialBase channel;
    public PacketBuffer buffer;
    public Object result;
    public final ByteChannelSequentialBase owner;
    public int state;

    public WritePacketContinuation(ByteChannelSequentialBase channelBase, Continuation<? super WritePacketContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = channelBase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of state on every resume while keeping the lower bits, then re-enters
        // the write routine with a null packet and this object.
        this.state |= Integer.MIN_VALUE;
        return ByteChannelSequentialBase.writePacket$suspendImpl(this.owner, null, this);
    }
}
