package de.talnolor.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

/**
 * Moves the panel of a {@link SlidingUpPanelLayout}: it keeps the panel's slide offset (-1 hidden,
 * 0 collapsed, 1 expanded), follows a vertical drag that starts on the panel's drag view
 * ({@link #processTouchEvent}), moves it by nested scrolls ({@link #slideBy}) and animates it to an
 * offset ({@link #createSlideAnimator}) or, after a drag or fling, to the nearer end
 * ({@link #createFlingAnimator}). The layout hears of each move through its {@link Callback}.
 */
public class SlideHelper {

    public interface Callback {
        void onDragStart();

        void onDragSettled(float slideOffset);

        /** The panel moved to {@code slideOffset}. */
        void onSlide(float slideOffset);

        /** Pixels between the collapsed and the expanded panel. */
        int getSlideRange();

        /** Whether a touch at these screen coordinates lies on the panel's drag view. */
        boolean isDragTouch(float rawX, float rawY);
    }

    public final Callback callback;
    public float slideOffset;
    public ValueAnimator animator;
    public int activePointerId = -1;
    public VelocityTracker velocityTracker;
    public boolean nestedScrollingEnabled = true;
    public int nestedScrollConsumed;
    public int nestedScrollDistance;
    public long nestedScrollStartTime;

    private final Interpolator interpolator;
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean dragging;
    private float downY;
    private float downOffset;

    public SlideHelper(final Context context, final Callback callback, final Interpolator interpolator) {
        this.callback = callback;
        this.interpolator = interpolator;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setSlideOffset(final float slideOffset) {
        this.slideOffset = slideOffset;
    }

    /** Moves the panel's top by {@code dy} pixels (negative: up), as far as it goes; returns the pixels it moved. */
    public int slideBy(final int dy) {
        final int range = callback.getSlideRange();
        if (range <= 0) {
            return 0;
        }
        final float before = slideOffset;
        moveTo(Math.max(0f, Math.min(1f, before - (float) dy / range)));
        return Math.round((before - slideOffset) * range);
    }

    /** Follows a drag of the drag view; true while a drag moves the panel (the layout then keeps the touch). */
    public boolean processTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                activePointerId = callback.isDragTouch(event.getRawX(), event.getRawY()) ? event.getPointerId(0) : -1;
                if (activePointerId != -1) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    downY = event.getY();
                    downOffset = slideOffset;
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }
                velocityTracker.addMovement(event);
                final float distance = downY - event.getY();
                if (!dragging && Math.abs(distance) > touchSlop) {
                    dragging = true;
                    callback.onDragStart();
                }
                final int range = callback.getSlideRange();
                if (dragging && range > 0) {
                    moveTo(Math.max(0f, Math.min(1f, downOffset + distance / range)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final boolean wasDragging = dragging;
                float velocity = 0f;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                activePointerId = -1;
                dragging = false;
                if (wasDragging) {
                    animator = createFlingAnimator(velocity);
                    animator.start();
                }
                return wasDragging;
            default:
                return dragging;
        }
    }

    /** The panel goes to the end a fling of {@code velocity} (pixels a second, negative: up) heads for, else to the nearer end. */
    public ValueAnimator createFlingAnimator(final float velocity) {
        final float target;
        if (Math.abs(velocity) >= minFlingVelocity) {
            target = velocity < 0 ? 1f : 0f;
        } else {
            target = slideOffset >= 0.5f ? 1f : 0f;
        }
        return createSlideAnimator(target);
    }

    /** An animation of the panel from where it is to {@code target}; the layout hears when it has settled. */
    public ValueAnimator createSlideAnimator(final float target) {
        final ValueAnimator slide = ValueAnimator.ofFloat(slideOffset, target);
        slide.setDuration((long) (SLIDE_DURATION * Math.min(1f, Math.max(0.1f, Math.abs(target - slideOffset)))));
        if (interpolator != null) {
            slide.setInterpolator(interpolator);
        }
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                if (!cancelled) {
                    moveTo(target);
                    callback.onDragSettled(target);
                }
            }
        });
        return slide;
    }

    private void moveTo(final float offset) {
        slideOffset = offset;
        callback.onSlide(offset);
    }

    private static final long SLIDE_DURATION = 300L;
}
