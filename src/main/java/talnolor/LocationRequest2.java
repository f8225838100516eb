/*
 * Immutable bundle of a title, a width and height in pixels, and a fragment.
 */
package talnolor;

public final class LocationRequest2 {
    public final String title;
    public final int widthPx;
    public final int heightPx;
    public final BaseScreenFragment fragment;

    public LocationRequest2(String title, int widthPx, int heightPx,
                            BaseScreenFragment fragment) {
        this.title = title;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.fragment = fragment;
    }

    public LocationRequest2() {
        // Throwing null raises a NullPointerException, so objects can only be created with the
        // four-argument constructor.
        throw null;
    }
}
