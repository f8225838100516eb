package talnolor;

/**
 * The axes of the nested scrolls a parent takes part in, by touch and by fling (type 0 and 1), as
 * androidx NestedScrollingParentHelper keeps them (de.talnolor.slidinguppanel.SlidingUpPanelLayout).
 */
public class NestedScrollAxesHelper {
    public int touchAxes;
    public int nonTouchAxes;

    public void onNestedScrollAccepted(int axes, int type) {
        if (type == 1) {
            nonTouchAxes = axes;
        } else {
            touchAxes = axes;
        }
    }

    public void onStopNestedScroll(int type) {
        if (type == 1) {
            nonTouchAxes = 0;
        } else {
            touchAxes = 0;
        }
    }
}
