package talnolor;

import android.graphics.Canvas;
import android.view.MotionEvent;

import de.talnolor.haconmap.view.MapView;

/**
 * A drawable overlay on a {@link MapView}.
 */
public abstract class MapOverlay {

    public boolean enabled = true;

    public float priority = Float.MAX_VALUE;


    /**
     * Draws the overlay onto the canvas.
     *
     * @param c       the canvas to draw on.
     * @param mapView the MapView the overlay is drawn for.
     */
    public abstract void draw(Canvas c, MapView mapView);

    /**
     * Receives a touch event on the given {@link MapView}.
     *
     * @param e       the MotionEvent which holds the action data.
     * @param mapView the MapView on which the event occurred.
     * @return true if the event has been handled by this MapOverlay.
     */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }


    public void onAttached() {
        //do nothing
    }

    /**
     * @return the current priority.
     */
    public float getPriority() {
        return priority;
    }

    public void onShow() {
        //do nothing
    }

    public void onHide() {
        //do nothing.
    }


    public void onPostDraw(Canvas drawingLayer, MapView mapView) {
        // do nothing
    }

    public void onVisibilityChanged(boolean visible) {
        // do nothing
    }

}
