package talnolor;

/**
 * The state of a dialog, kept in one static field (NoOpClickListener reads it).
 */
public final class DialogHelper {
    public static int state;
}
