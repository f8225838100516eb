/*
 * Two scroll directions: from the top downward, or from the bottom upward.
 */
package talnolor;

public enum ScrollDirection {
    TOP_DOWN,
    BOTTOM_UP;
}
