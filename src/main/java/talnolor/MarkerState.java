/*
 * Marker view states with two singleton variants, idle and active; the int constructor argument is
 * ignored, so the variants differ only by class.
 */
package talnolor;

public abstract class MarkerState extends ViewState {
    public static final class IdleState extends MarkerState {
        public static final IdleState INSTANCE = new IdleState();

        public IdleState() {
            super(0);
        }
    }
    public static final class ActiveState extends MarkerState {
        public static final ActiveState INSTANCE = new ActiveState();

        public ActiveState() {
            super(0);
        }
    }

    public MarkerState(int i) {
    }
}
