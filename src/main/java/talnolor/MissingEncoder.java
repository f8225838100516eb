/*
 * Encoder that always fails, naming the class of the value it was given.
 */
package talnolor;

public final class MissingEncoder implements ValueEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
