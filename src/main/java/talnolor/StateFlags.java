package talnolor;

/**
 * Two boolean state flags.
 */
public interface StateFlags {

    boolean isActive();

    boolean isVisible();
}
