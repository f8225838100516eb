/*
 * Represents a square cap, passing 1 and two nulls to CapBase.
 */
package talnolor;

public final class SquareCap extends CapBase {

    public SquareCap() {
        super(1, null, null);
    }

    @Override
    public final String toString() {
        return "[SquareCap]";
    }
}
