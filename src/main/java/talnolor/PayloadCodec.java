/*
 * Suspending codec contract: one method decodes a typed value from byte input, the other turns a
 * value into an outgoing body.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import java.nio.charset.Charset;

public interface PayloadCodec {
    Object decodeFrom(Charset charset, TypeInfo typeInfo, ByteInput input, Continuation<Object> continuation);

    Object decodeWithCharset(ContentFormat format, Charset charset, TypeInfo typeInfo, Object value, Continuation<? super OutgoingBody> continuation);
}
