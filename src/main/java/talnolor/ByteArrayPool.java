/*
 * Holds one static pool that creates 4096-byte arrays on demand, passing 128 to the ObjectPool
 * constructor.
 */
package talnolor;

/**
 * Shared pool of 4096-byte buffers.
 */
public final class ByteArrayPool {
    public static final ObjectPool<byte[]> pool = new ObjectPool<byte[]>(128) {
        @Override
        public final byte[] create() {
            return new byte[4096];
        }
    };
}
