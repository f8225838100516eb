/*
 * Serialises an object into a byte stream using the TypeEncoder registered for its exact runtime
 * class. Encoding writes through a new StreamEncoder built over the stream, both encoder maps and
 * the fallback.
 */
package talnolor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class EncoderRegistry {
    public final Map<Class<?>, TypeEncoder<?>> baseEncoder;
    public final TypeEncoder<Object> fallbackEncoder;
    public final Map<Class<?>, ValueWriter<?>> valueEncoder;

    public static final class Config implements EncoderSetup<Config> {
        /**
         * A single shared MissingEncoder, exposed here for use as the fallback encoder.
         */
        public static final MissingEncoder FALLBACK_ENCODER = new MissingEncoder();
    }

    public EncoderRegistry(HashMap baseEncoders, HashMap valueEncoders, MissingEncoder fallback) {
        this.baseEncoder = baseEncoders;
        this.valueEncoder = valueEncoders;
        this.fallbackEncoder = fallback;
    }

    public final void encode(Object value, ByteArrayOutputStream outputStream) throws IOException {
        Map encoders;
        StreamEncoder streamEncoder = new StreamEncoder(outputStream, encoders = this.baseEncoder, this.valueEncoder, this.fallbackEncoder);
        // The lookup matches the exact class, so a subclass of a registered type is not found and
        // ends in EncoderException; a null value throws NullPointerException here.
        BaseEncoder encoder = (TypeEncoder) encoders.get(value.getClass());
        if (encoder == null) {
            throw new EncoderException("No encoder for " + value.getClass());
        } else {
            encoder.write(value, streamEncoder);
        }
    }
}
