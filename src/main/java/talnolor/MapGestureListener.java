/*
 * Lets a vertical drag move a view upward by at most its own height and decides from the gesture
 * whether the map is being dragged. onDown resets per-gesture state and onScroll moves the view
 * and sums the scroll distance. onFling or onUp then settle the outcome through setMapDragging,
 * which sets the view model's busy flag and fires its gesture-finished event when not dragging.
 */
package talnolor;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.ViewModelUtils;
import de.talnolor.utils.ExtendedGestureDetector;

/**
 * Gesture listener that drags a view vertically and updates the map view model.
 */
public final class MapGestureListener extends ExtendedGestureDetector.SimpleExtendedOnGestureListener {
    public final MapViewModel viewModel;
    public final View view;
    public float dy;
    public boolean isMove;
    public boolean isFling;

    public MapGestureListener(View view, MapViewModel viewModel) {
        this.view = view;
        this.viewModel = viewModel;
    }

    public void setMapDragging(boolean dragging) {
        viewModel.setBusy(!dragging);

        if (!dragging) {
            ViewModelUtils.setValue(viewModel.gestureFinishedEvent, Boolean.TRUE);
        }

        if (isMove) {
            isMove = false;
        }
    }

    @Override
    public void onCancel() {
        if (isMove) {
            setMapDragging(true);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        dy = 0;
        isFling = false;
        isMove = true;

        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        // A downward fling that is at least as vertical as it is horizontal counts as dragging.
        boolean dragging = vY > 0 && Math.abs(vY) >= Math.abs(vX);

        setMapDragging(dragging);

        isFling = true;

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View currentView = this.view;
        float nextY = currentView.getTranslationY() - distanceY;

        // Translation is clamped between minus the view height and zero, so the view never sits
        // below its resting place or more than its height above it.
        if (nextY > 0) {
            nextY = 0;
        } else if (nextY < -currentView.getHeight()) {
            nextY = -currentView.getHeight();
        }

        currentView.setTranslationY(nextY);

        // distanceY is positive when the finger moves up, so a downward drag makes dy negative.
        dy += distanceY;

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        isMove = false;

        if (!isFling) {
            // A drag counts when the net downward scroll exceeds half the height. With a height of
            // 400 and a dy of -250, 250 > 200 gives true.
            setMapDragging(-dy > this.view.getHeight() / 2);
        }

        return super.onUp(e);
    }
}
