package talnolor;

/** Writes values of T as a string and reads them back. */
public interface Serializer<T> {
    String serialize(T value);

    T deserialize(String str);

    class SerializationException extends RuntimeException {
        public SerializationException(Throwable cause, String message) {
            super(message, cause);
        }
    }
}
