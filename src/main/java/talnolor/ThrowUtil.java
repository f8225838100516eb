package talnolor;

public final class ThrowUtil {
    /**
     * Always throws a {@link NullPointerException}, whatever the argument.
     */
    public static void throwNull(Object obj) {
        throw null;
    }
}
