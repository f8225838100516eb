/*
 * Concrete buffer that passes its int argument straight to BufferBase.
 */
package talnolor;

public final class SizedBuffer extends BufferBase {
    public SizedBuffer(int i) {
        super(i);
    }
}
