/*
 * Holds one shared byte buffer pool, created once at class load.
 */
package talnolor;

import io.ktor.utils.io.pool.ByteBufferPool;

public final class ConstantsHolder {
    public static final ByteBufferPool CACHE = new ByteBufferPool(2048, 4098);
}
