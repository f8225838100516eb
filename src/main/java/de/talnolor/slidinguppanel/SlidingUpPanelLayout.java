/*
 * A ViewGroup that stacks a main view, a sliding panel and an optional footer, and moves the panel
 * up and down between hidden, collapsed, anchored and expanded positions. The panel's position is
 * one slide offset held in SlideHelper: 0 is collapsed, 1 is fully expanded across slideRange, -1
 * is hidden below the bottom edge, and anchorPoint lies between 0 and 1. computeTopOffset turns
 * that offset into a pixel top, and onLayout applies it. Drag-view clicks, touches, nested scrolls
 * from a descendant and setPanelState all drive the SlideHelper, whose DragHelperCallback reports
 * drag start, slide and settle; on settle the offset is mapped back to a PanelState and the
 * listeners are notified. onMeasure must run before layout because it assigns the children and
 * computes slideRange, and layoutPending makes the next layout place the panel from panelState
 * instead of from the current offset.
 */
package de.talnolor.slidinguppanel;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

import de.talnolor.slidinguppanel.library.R;

import talnolor.NestedScrollAxesHelper;
import talnolor.NestedScrollParent;

import java.util.concurrent.CopyOnWriteArrayList;

public class SlidingUpPanelLayout extends ViewGroup implements NestedScrollParent
{
    public int minFlingVelocity;
    public final Paint fadePaint;
    public final Drawable shadowDrawable;
    /**
     * A copy-on-write list, so a listener may add or remove listeners while notifyPanelState or
     * onSlide iterates; each loop walks the snapshot taken when it began.
     */
    public final CopyOnWriteArrayList<PanelSlideListener> panelSlideListeners;
    /**
     * When non-null, a touch down outside the panel while it is expanded or anchored is
     * intercepted, and a matching up outside the panel calls this listener.
     */
    public View.OnClickListener fadeClickListener;
    /**
     * A click on this view toggles the panel, and isDragTouch tests touches against its screen
     * bounds; onMeasure falls back to the panel view itself when none is set.
     */
    public View dragView;
    public int dragViewId;
    /**
     * The pixel height of the panel part that stays visible when collapsed; -1 means unset and
     * becomes 68dp, and -2 means auto, in which case onMeasure copies the header view's measured
     * height.
     */
    public int panelHeight;
    public int shadowHeight;
    /**
     * The largest upward shift of the main view in pixels, reached at offset 1; zero or less
     * disables the parallax in applyParallax.
     */
    public int parallaxOffset;
    public int coveredFadeColor;
    /**
     * When true, drawChild clips the main view's canvas so that it cannot draw below the panel
     * top; when false, the fade rectangle is still bounded but the main view is not clipped.
     */
    public boolean clipPanel;
    /**
     * When true, the main view keeps the full height and lies under the panel; when false,
     * onMeasure shortens it and drawChild cuts its clip at the panel top.
     */
    public boolean overlayed;
    public SlideHelper slideHelper;
    public final NestedScrollAxesHelper nestedScrollHelper;
    /**
     * The distance in pixels the panel top travels between collapsed and expanded: the measured
     * panel height minus panelHeight, e.g. 600 - 100 = 500.
     */
    public int slideRange;
    /**
     * A fraction of slideRange used for ANCHORED; 1 means no separate anchor, so drag-view clicks
     * expand the panel fully.
     */
    public float anchorPoint;
    public boolean dragEnabled;
    public boolean panelHeightAuto;
    public View panelView;
    public View mainView;
    public View footerView;
    public View headerView;
    public int headerViewId;
    /**
     * Set when a touch down lands outside an expanded or anchored panel with a fade listener set;
     * cleared on every touch up.
     */
    public boolean pendingClick;
    public PanelState panelState;
    /**
     * The state held before dragging began; onSaveInstanceState stores it in place of DRAGGING.
     */
    public PanelState lastState;
    /**
     * Reused by drawChild on every frame so that drawing allocates no Rect.
     */
    public final Rect clipRect;
    /**
     * While true, the next onLayout sets the offset from panelState instead of keeping the current
     * offset; it is set at construction, on anchor or height changes, and cleared at the end of
     * onLayout.
     */
    public boolean layoutPending;
    public static final int DEFAULT_INT = 0;
    
    public SlidingUpPanelLayout(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.minFlingVelocity = 400;
        this.coveredFadeColor = -1728053248;
        this.fadePaint = new Paint();
        this.panelHeight = -1;
        this.shadowHeight = -1;
        this.parallaxOffset = -1;
        this.overlayed = false;
        this.clipPanel = true;
        this.dragViewId = -1;
        this.headerViewId = -1;
        this.panelState = PanelState.COLLAPSED;
        this.lastState = this.panelState;
        this.anchorPoint = 1.0f;
        this.dragEnabled = true;
        this.panelSlideListeners = new CopyOnWriteArrayList<PanelSlideListener>();
        this.nestedScrollHelper = new NestedScrollAxesHelper();
        this.layoutPending = true;
        this.clipRect = new Rect();
        // In the layout editor no attributes are read, no shadow drawable is loaded and the slide
        // helper gets no custom interpolator.
        if (this.isInEditMode()) {
            this.shadowDrawable = null;
            this.slideHelper = new SlideHelper(context, new DragHelperCallback(), null);
        }
        else {
            Interpolator loadInterpolator = null;
            boolean nestedScrollingEnabled = true;
            if (set != null) {
                // All attributes are optional; anything missing keeps the defaults set above, or
                // the -1 markers that are replaced further down.
                final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.SlidingUpPanelLayout);
                if (obtainStyledAttributes != null) {
                    final TypedValue typedValue = new TypedValue();
                    obtainStyledAttributes.getValue(R.styleable.SlidingUpPanelLayout_talnolorPanelHeight, typedValue);
                    // the panel height is either a dimension or the "auto" integer value
                    if (5 == typedValue.type) {
                        // Type 5 is TypedValue.TYPE_DIMENSION, read as a pixel size.
                        this.panelHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_talnolorPanelHeight, -1);
                    }
                    else if (16 == typedValue.type) {
                        // Type 16 is TypedValue.TYPE_INT_DEC; this is how the auto value -2
                        // arrives.
                        this.panelHeight = obtainStyledAttributes.getInt(R.styleable.SlidingUpPanelLayout_talnolorPanelHeight, -1);
                    }
                    this.shadowHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_talnolorShadowHeight, -1);
                    this.parallaxOffset = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_talnolorParallaxOffset, -1);
                    this.minFlingVelocity = obtainStyledAttributes.getInt(R.styleable.SlidingUpPanelLayout_talnolorFlingVelocity, 400);
                    this.coveredFadeColor = obtainStyledAttributes.getColor(R.styleable.SlidingUpPanelLayout_talnolorFadeColor, -1728053248);
                    this.dragViewId = obtainStyledAttributes.getResourceId(R.styleable.SlidingUpPanelLayout_talnolorDragView, -1);
                    nestedScrollingEnabled = obtainStyledAttributes.getBoolean(R.styleable.SlidingUpPanelLayout_talnolorNestedScrolling, true);
                    this.overlayed = obtainStyledAttributes.getBoolean(R.styleable.SlidingUpPanelLayout_talnolorOverlay, false);
                    this.clipPanel = obtainStyledAttributes.getBoolean(R.styleable.SlidingUpPanelLayout_talnolorClipPanel, true);
                    this.anchorPoint = obtainStyledAttributes.getFloat(R.styleable.SlidingUpPanelLayout_talnolorAnchorPoint, 1.0f);
                    // The attribute is an index into PanelState.values(), so declaration order
                    // matters: the default 1 is COLLAPSED, and an index past the last state throws
                    // ArrayIndexOutOfBoundsException.
                    this.panelState = PanelState.values()[obtainStyledAttributes.getInt(R.styleable.SlidingUpPanelLayout_talnolorInitialState, 1)];
                    final int resourceId = obtainStyledAttributes.getResourceId(R.styleable.SlidingUpPanelLayout_talnolorScrollInterpolator, -1);
                    if (resourceId != -1) {
                        loadInterpolator = AnimationUtils.loadInterpolator(context, resourceId);
                    }
                    this.headerViewId = obtainStyledAttributes.getResourceId(R.styleable.SlidingUpPanelLayout_talnolorHeaderView, -1);
                    // -2 marks auto height, which needs a header view id to measure; without one,
                    // construction fails.
                    this.panelHeightAuto = (-2 == this.panelHeight);
                    if (this.headerViewId == -1 && this.panelHeightAuto) {
                        throw new IllegalStateException("talnolorPanelAutoHeight can't be set without defining a headerView");
                    }
                    obtainStyledAttributes.recycle();
                }
            }
            // The unset sizes become density-scaled defaults, rounded to the nearest pixel; at
            // density 2.0 the panel gets 68 * 2 + 0.5 = 136.5, i.e. 136 px, and the shadow gets 4
            // * 2 + 0.5 = 8.5, i.e. 8 px.
            final float density = context.getResources().getDisplayMetrics().density;
            if (this.panelHeight == -1) {
                this.panelHeight = (int)(68.0f * density + 0.5f);
            }
            if (this.shadowHeight == -1) {
                this.shadowHeight = (int)(4.0f * density + 0.5f);
            }
            if (this.parallaxOffset == -1) {
                // The parallax default always comes out as 0, so the parallax is off unless the
                // attribute or setParallaxOffset sets it.
                this.parallaxOffset = (int)(density * 0.0f);
            }
            // The shadow drawable is loaded only for a positive height; draw skips the shadow when
            // it is null.
            if (this.shadowHeight > 0) {
                this.shadowDrawable = this.getResources().getDrawable(R.drawable.above_shadow);
            }
            else {
                this.shadowDrawable = null;
            }
            // ViewGroups skip their own drawing by default; clearing that flag makes draw paint
            // the panel shadow.
            this.setWillNotDraw(false);
            this.slideHelper = new SlideHelper(context, new DragHelperCallback(), loadInterpolator);
            // The nested scrolling flag lives on the SlideHelper; isNestedScrollingEnabled and
            // onStartNestedScroll read it from there.
            this.slideHelper.nestedScrollingEnabled = nestedScrollingEnabled;
        }
    }
    
    public static boolean floatsEqual(final SlidingUpPanelLayout layout, final float first, final float second) {
        // Offsets are compared with a 1e-6 tolerance, so an animation ending at 0.9999999 still
        // counts as fully expanded in onDragSettled.
        return Math.abs(first - second) < 1e-06;
    }
    
    // a weight between 0 and 1 sizes the child relative to the available height
    public static int getChildMeasureSpec(final PanelLayoutParams layoutParams, int size) {
        final int height = layoutParams.height;
        int measureSpec;
        // WRAP_CONTENT (-2) gives an AT_MOST spec of the available size, and the weight is then
        // ignored.
        if (height == -2) {
            measureSpec = View.MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE);
        }
        else {
            final float weight = layoutParams.weight;
            // A weight strictly between 0 and 1 takes that share of the space, e.g. size 1000 and
            // weight 0.5 give EXACTLY 500; otherwise MATCH_PARENT (-1) keeps the full size and any
            // fixed height is used as given.
            if (weight > 0.0f && weight < 1.0f) {
                size = (int)(size * weight);
            }
            else if (height != -1) {
                size = height;
            }
            // 1073741824 is MeasureSpec.EXACTLY.
            measureSpec = View.MeasureSpec.makeMeasureSpec(size, 1073741824);
        }
        return measureSpec;
    }
    
    public void setAnchorPoint(final float anchorPoint) {
        // Values outside (0, 1] are silently ignored; the pending layout moves an anchored panel
        // to the new point without animation.
        if (anchorPoint > 0.0f && anchorPoint <= 1.0f) {
            this.anchorPoint = anchorPoint;
            this.layoutPending = true;
            this.requestLayout();
        }
    }
    
    public void setDragView(final View dragView) {
        // The previous drag view loses its click listener and clickability, so only one view
        // toggles the panel at a time.
        if (this.dragView != null) {
            this.dragView.setOnClickListener(null);
            this.dragView.setClickable(false);
        }
        this.dragView = dragView;
        if (this.dragView != null) {
            this.dragView.setClickable(true);
            // The drag view is made non-focusable so that its click toggles the panel instead of
            // first taking focus.
            this.dragView.setFocusable(false);
            this.dragView.setFocusableInTouchMode(false);
            this.dragView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (SlidingUpPanelLayout.this.isEnabled() && SlidingUpPanelLayout.this.dragEnabled) {
                        // Any state other than EXPANDED or ANCHORED, including HIDDEN and
                        // DRAGGING, opens the panel: to the anchor when one is set, otherwise
                        // fully.
                        if (SlidingUpPanelLayout.this.panelState == PanelState.EXPANDED || SlidingUpPanelLayout.this.panelState == PanelState.ANCHORED) {
                            SlidingUpPanelLayout.this.setPanelState(PanelState.COLLAPSED);
                        }
                        else if (SlidingUpPanelLayout.this.anchorPoint < 1.0f) {
                            SlidingUpPanelLayout.this.setPanelState(PanelState.ANCHORED);
                        }
                        else {
                            SlidingUpPanelLayout.this.setPanelState(PanelState.EXPANDED);
                        }
                    }
                }
            });
        }
    }
    
    public void setClipPanel(final boolean clipPanel) {
        this.clipPanel = clipPanel;
    }
    
    public void setDragView(final int dragViewId) {
        this.dragViewId = dragViewId;
        // The view is looked up in this layout's tree; if it is not found, the null argument
        // removes the current drag view.
        this.setDragView(this.findViewById(dragViewId));
    }
    
    public void setHeaderView(final int headerViewId) {
        this.headerViewId = headerViewId;
        this.headerView = this.findViewById(this.headerViewId);
        // Unlike setDragView, a missing header view is an error.
        if (this.headerView == null) {
            throw new IllegalStateException("Header view not found!");
        }
        // The header height matters only for auto height, so only then is a new measure pass
        // needed.
        if (this.panelHeightAuto) {
            this.requestLayout();
        }
    }
    
    public void setFadeOnClickListener(final View.OnClickListener fadeClickListener) {
        this.fadeClickListener = fadeClickListener;
    }
    
    public void setOverlayed(final boolean overlayed) {
        this.overlayed = overlayed;
    }
    
    public void setPanelState(final PanelState panelState) {
        // DRAGGING is a transient state set only by drag and animation callbacks and cannot be
        // requested.
        if (panelState == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        // Requests are dropped while disabled, when the state is already current, or when no panel
        // has been measured yet and no layout is pending.
        if (this.isEnabled() && (this.layoutPending || this.panelView != null) && panelState != this.panelState) {
            if (this.layoutPending) {
                // Before the first layout, only the state is recorded; onLayout then places the
                // panel directly at the matching offset without animating.
                this.notifyPanelState(panelState);
            }
            else {
                switch (panelState) {
                    case COLLAPSED: {
                        this.smoothSlideTo(0.0f);
                        break;
                    }
                    case ANCHORED: {
                        this.smoothSlideTo(this.anchorPoint);
                        break;
                    }
                    case EXPANDED: {
                        this.smoothSlideTo(1.0f);
                        break;
                    }
                    case HIDDEN: {
                        this.smoothSlideTo(-1.0f);
                        break;
                    }
                }
            }
        }
    }
    
    public final void notifyPanelState(final PanelState panelState) {
        // Listeners fire only on a real change, so repeated DRAGGING notices during one drag
        // produce one callback.
        final PanelState previousState = this.panelState;
        if (previousState == panelState) {
            return;
        }
        this.panelState = panelState;
        synchronized (this.panelSlideListeners) {
            for (final PanelSlideListener panelSlideListener : this.panelSlideListeners) {
                // State changes pass the layout itself as the panel argument, whereas onPanelSlide
                // passes the panel view.
                panelSlideListener.onPanelStateChanged(this, previousState, panelState);
            }
        }
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
        this.sendAccessibilityEvent(32);
    }
    
    @SuppressLint({ "NewApi" })
    public final void applyParallax() {
        if (this.parallaxOffset > 0) {
            // The main view moves up by offset times parallaxOffset, e.g. offset 0.5 and parallax
            // 40 give translationY -20; negative offsets are clamped to 0, so a hiding panel never
            // pushes the main view down.
            this.mainView.setTranslationY(-(int)(Math.max(this.slideHelper.slideOffset, 0.0f) * this.parallaxOffset));
        }
    }
    
    public void setPanelHeight(final int panelHeight) {
        // -2 switches to auto height, which needs a resolved header view; any other value turns
        // auto off.
        if (panelHeight == -2) {
            if (this.headerViewId == -1 || this.headerView == null) {
                throw new IllegalStateException("PANEL_HEIGHT_AUTO can't be set without defining a headerView");
            }
            this.panelHeightAuto = true;
            this.requestLayout();
        }
        else {
            this.panelHeightAuto = false;
            if (this.panelHeight == panelHeight) {
                return;
            }
            this.panelHeight = panelHeight;
            if (!this.layoutPending) {
                this.requestLayout();
            }
            // A collapsed panel is animated to offset 0 so that it settles at the new collapsed
            // height.
            if (this.panelState == PanelState.COLLAPSED) {
                this.smoothSlideTo(0.0f);
                this.invalidate();
            }
        }
    }
    
    public void setCoveredFadeColor(final int coveredFadeColor) {
        // The color's alpha is the full fade strength, reached at offset 1 in drawChild.
        this.coveredFadeColor = coveredFadeColor;
        this.requestLayout();
    }
    
    public void setParallaxOffset(final int parallaxOffset) {
        this.parallaxOffset = parallaxOffset;
        // While a layout is already pending, no extra request is needed because onLayout applies
        // the parallax anyway.
        if (!this.layoutPending) {
            this.requestLayout();
        }
    }
    
    public void setShadowHeight(final int shadowHeight) {
        this.shadowHeight = shadowHeight;
        if (!this.layoutPending) {
            this.invalidate();
        }
    }
    
    public void setMinFlingVelocity(final int minFlingVelocity) {
        this.minFlingVelocity = minFlingVelocity;
    }
    
    public void setDragEnabled(final boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }
    
    @Override
    public boolean isNestedScrollingEnabled() {
        // The flag is kept on the SlideHelper rather than in the view's own nested scrolling
        // state.
        return this.slideHelper.nestedScrollingEnabled;
    }
    
    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        this.slideHelper.nestedScrollingEnabled = enabled;
    }
    
    public final void smoothSlideTo(final float slideOffset) {
        if (this.isEnabled() && this.panelView != null) {
            final SlideHelper slideHelper = this.slideHelper;
            // A running animation is cancelled first so that only one animator drives the offset.
            if (slideHelper.animator != null) {
                slideHelper.animator.cancel();
            }
            ((DragHelperCallback)slideHelper.callback).onDragStart();
            slideHelper.animator = slideHelper.createSlideAnimator(slideOffset);
            slideHelper.animator.start();
            for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
                final View child = this.getChildAt(i);
                // Children left INVISIBLE (4) by hideCoveredChild are shown again, because the
                // moving panel may uncover them.
                if (child.getVisibility() == 4) {
                    child.setVisibility(0);
                }
            }
            // Schedules a redraw on the next animation frame so that the first step of the slide
            // is drawn.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
    
    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The defaults are MATCH_PARENT in both directions with weight 0.
        return new PanelLayoutParams();
    }
    
    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        // Margins are kept when the source params have them; the weight always starts at 0.
        return (layoutParams instanceof ViewGroup.MarginLayoutParams) ? new PanelLayoutParams((ViewGroup.MarginLayoutParams)layoutParams) : new PanelLayoutParams(layoutParams);
    }
    
    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(final AttributeSet set) {
        return new PanelLayoutParams(this.getContext(), set);
    }
    
    @Override
    public final boolean checkLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        // Returning false for foreign params makes ViewGroup convert them through
        // generateLayoutParams, so every child can be cast to PanelLayoutParams.
        return layoutParams instanceof PanelLayoutParams && super.checkLayoutParams(layoutParams);
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        // The shadow is painted after the children so that it lies over the main view just above
        // the panel.
        super.draw(canvas);
        final Drawable shadowDrawable = this.shadowDrawable;
        if (shadowDrawable == null || this.panelView == null) {
            return;
        }
        final int right = this.panelView.getRight();
        final int left = this.panelView.getLeft();
        final int shadowHeight = this.shadowHeight;
        final int top = this.panelView.getTop();
        // The shadow is a strip shadowHeight tall, as wide as the panel, ending at the panel top.
        shadowDrawable.setBounds(left, top - shadowHeight, right, this.panelView.getTop());
        shadowDrawable.draw(canvas);
    }
    
    @Override
    public final boolean drawChild(final Canvas canvas, final View view, final long drawingTime) {
        final int save = canvas.save();
        boolean result;
        // Only the main view is clipped and faded; the panel and footer draw unchanged.
        if (view == this.mainView) {
            final Rect clipRect = this.clipRect;
            canvas.getClipBounds(clipRect);
            if (!this.overlayed) {
                // Unless overlayed, the clip bottom stops at the panel top, so the main view is
                // not drawn beneath the panel.
                clipRect.bottom = Math.min(clipRect.bottom, this.panelView.getTop());
            }
            if (this.clipPanel) {
                canvas.clipRect(clipRect);
            }
            result = super.drawChild(canvas, view, drawingTime);
            // darken the main view according to how far the panel is opened
            if (this.coveredFadeColor != 0 && this.slideHelper.slideOffset > 0.0f) {
                // The alpha scales with the offset, e.g. a color alpha of 200 at offset 0.5 gives
                // 100; the RGB part of the color is kept.
                final int alpha = (int)(((this.coveredFadeColor & 0xFF000000) >>> 24) * this.slideHelper.slideOffset);
                this.fadePaint.setColor((this.coveredFadeColor & 0xFFFFFF) | alpha << 24);
                canvas.drawRect(clipRect, this.fadePaint);
            }
        }
        else {
            result = super.drawChild(canvas, view, drawingTime);
        }
        // Restoring to the saved count keeps this clip from affecting the children drawn after the
        // main view.
        canvas.restoreToCount(save);
        return result;
    }
    
    public final int getFooterHeight() {
        // Without a footer the footer height is 0 in every position formula.
        if (this.footerView == null) {
            return 0;
        }
        return this.footerView.getMeasuredHeight();
    }
    
    public final int computeTopOffset(final float slideOffset) {
        final int footerHeight = this.getFooterHeight();
        float offset;
        if (slideOffset >= 0.0f) {
            // For offsets of 0 and above, the visible part is panelHeight + footer + offset *
            // slideRange measured up from the bottom padding; e.g. height 1000, panelHeight 100,
            // no footer, slideRange 500 give top 900 at offset 0 and 400 at offset 1.
            offset = this.panelHeight + this.getFooterHeight() + slideOffset * this.slideRange;
        }
        else {
            // Negative offsets shrink the visible part linearly to nothing at -1: with the numbers
            // above, -0.5 gives 1000 - 50 = 950 and -1 gives 1000.
            offset = (this.panelHeight + footerHeight) * (slideOffset + 1.0f);
        }
        // The top is capped at the measured height, so the panel never starts below the bottom
        // edge.
        return Math.min(this.getMeasuredHeight() - this.getPaddingBottom() - (int)offset, this.getMeasuredHeight());
    }
    
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The ids from attributes can only be resolved once the children have been inflated.
        if (this.dragViewId != -1) {
            this.setDragView(this.findViewById(this.dragViewId));
        }
        if (this.headerViewId != -1) {
            this.headerView = this.findViewById(this.headerViewId);
        }
    }
    
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY (1073741824) and AT_MOST (Integer.MIN_VALUE) are accepted; an UNSPECIFIED
        // spec, as given inside a scrolling parent, throws.
        if (mode != 1073741824 && mode != Integer.MIN_VALUE) {
            throw new IllegalStateException("Width must have an exact value or MATCH_PARENT");
        }
        if (mode2 != 1073741824 && mode2 != Integer.MIN_VALUE) {
            throw new IllegalStateException("Height must have an exact value or MATCH_PARENT");
        }
        final int childCount = this.getChildCount();
        if (childCount > 3 || childCount < 2) {
            throw new IllegalStateException("Sliding up panel layout must have at least 2 children and maximum 3!");
        }
        // Children are taken by position: 0 is the main view, 1 the panel and 2 the footer, which
        // is null when only two children exist.
        this.mainView = this.getChildAt(0);
        this.panelView = this.getChildAt(1);
        this.footerView = this.getChildAt(2);
        if (this.dragView == null) {
            this.setDragView(this.panelView);
        }
        // A panel that is not VISIBLE forces the HIDDEN state, which also keeps the main view at
        // full height below.
        if (this.panelView.getVisibility() != 0) {
            this.panelState = PanelState.HIDDEN;
        }
        int availableHeight = heightSize - this.getPaddingTop() - this.getPaddingBottom();
        final int availableWidth = widthSize - this.getPaddingLeft() - this.getPaddingRight();
        if (this.footerView != null && this.footerView.getVisibility() != 8) {
            // measureChild subtracts this layout's padding and the footer's own params from the
            // parent specs.
            this.measureChild(this.footerView, widthMeasureSpec, heightMeasureSpec);
        }
        if (this.panelView.getVisibility() != 8) {
            final PanelLayoutParams panelLayoutParams = (PanelLayoutParams)this.panelView.getLayoutParams();
            // The panel may use the padded height minus its top margin and the footer.
            final int panelAvailableHeight = availableHeight - (panelLayoutParams.topMargin + this.getFooterHeight());
            final int width = panelLayoutParams.width;
            int measureSpec;
            if (width == -2) {
                measureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE);
            }
            else if (width == -1) {
                measureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, 1073741824);
            }
            else {
                measureSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
            }
            final int childMeasureSpec = getChildMeasureSpec(panelLayoutParams, panelAvailableHeight);
            // forceLayout makes the panel lay out its children again even when the new specs equal
            // the old ones.
            this.panelView.forceLayout();
            this.panelView.measure(measureSpec, childMeasureSpec);
            if (this.panelHeightAuto && this.headerView != null) {
                // In auto mode the collapsed height follows the header view's size from the pass
                // just made.
                this.panelHeight = this.headerView.getMeasuredHeight();
            }
            this.slideRange = this.panelView.getMeasuredHeight() - this.panelHeight;
        }
        final PanelLayoutParams panelLayoutParams = (PanelLayoutParams)this.mainView.getLayoutParams();
        final boolean overlayed = this.overlayed;
        int mainHeight = availableHeight;
        // Unless overlayed and unless hidden, the main view ends above the collapsed panel and
        // footer, e.g. 1000 available, panelHeight 100 and footer 50 leave 850.
        if (!overlayed) {
            mainHeight = availableHeight;
            if (this.panelState != PanelState.HIDDEN) {
                mainHeight = availableHeight - (this.getFooterHeight() + this.panelHeight);
            }
        }
        // The main view's width excludes its own left and right margins.
        final int mainWidth = availableWidth - (panelLayoutParams.leftMargin + panelLayoutParams.rightMargin);
        final int width2 = panelLayoutParams.width;
        int measureSpec2;
        if (width2 == -2) {
            measureSpec2 = View.MeasureSpec.makeMeasureSpec(mainWidth, Integer.MIN_VALUE);
        }
        else if (width2 == -1) {
            measureSpec2 = View.MeasureSpec.makeMeasureSpec(mainWidth, 1073741824);
        }
        else {
            measureSpec2 = View.MeasureSpec.makeMeasureSpec(width2, 1073741824);
        }
        final int childMeasureSpec2 = getChildMeasureSpec(panelLayoutParams, mainHeight);
        this.mainView.measure(measureSpec2, childMeasureSpec2);
        // The layout always takes the full spec sizes, even under AT_MOST.
        this.setMeasuredDimension(widthSize, heightSize);
    }
    
    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int paddingLeft = this.getPaddingLeft();
        final int paddingTop = this.getPaddingTop();
        // After a pending change, the offset comes from the state; a panel with no slide range
        // cannot anchor and is laid out collapsed.
        if (this.layoutPending) {
            switch (this.panelState) {
                case EXPANDED: {
                    this.slideHelper.setSlideOffset(1.0f);
                    break;
                }
                case ANCHORED: {
                    this.slideHelper.setSlideOffset((this.slideRange > 0.0f) ? this.anchorPoint : 0.0f);
                    break;
                }
                case HIDDEN: {
                    this.slideHelper.setSlideOffset(-1.0f);
                    break;
                }
                default: {
                    this.slideHelper.setSlideOffset(0.0f);
                    break;
                }
            }
        }
        layoutView(this.mainView, paddingLeft, paddingTop);
        // The panel top follows the current offset through computeTopOffset, so every offset
        // change reaches the screen through requestLayout and this method.
        layoutView(this.panelView, paddingLeft, this.computeTopOffset(this.slideHelper.slideOffset));
        // While the offset is 0 or more the footer stays at the bottom; while hiding, it sits just
        // below the panel's collapsed part and slides out with it.
        layoutView(this.footerView, paddingLeft, (this.slideHelper.slideOffset >= 0.0f) ? (this.getMeasuredHeight() - this.getPaddingBottom() - this.getFooterHeight()) : (this.computeTopOffset(this.slideHelper.slideOffset) + this.panelHeight));
        if (this.layoutPending) {
            // Covered-child hiding runs here only after a pending change; otherwise onDragSettled
            // does it.
            this.hideCoveredChild();
        }
        this.applyParallax();
        this.layoutPending = false;
    }
    
    public static void layoutView(final View view, final int left, final int top) {
        // Null and GONE (8) children are skipped, so a two-child layout needs no footer check.
        if (view == null || view.getVisibility() == 8) {
            return;
        }
        // Only the left margin shifts the child; the top is used as given.
        final int childLeft = left + ((PanelLayoutParams)view.getLayoutParams()).leftMargin;
        view.layout(childLeft, top, view.getMeasuredWidth() + childLeft, view.getMeasuredHeight() + top);
    }
    
    @Override
    public final void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The pixel positions depend on the height, so the next layout places the panel again from
        // its state.
        if (height != oldHeight) {
            this.layoutPending = true;
        }
    }
    
    @Override
    public final void onRestoreInstanceState(final Parcelable parcelable) {
        Parcelable superState = parcelable;
        if (parcelable instanceof Bundle) {
            final Bundle bundle = (Bundle)parcelable;
            PanelState panelState;
            // A bundle without a saved state falls back to COLLAPSED.
            if ((panelState = (PanelState)bundle.getSerializable("sliding_state")) == null) {
                panelState = PanelState.COLLAPSED;
            }
            this.panelState = panelState;
            // The parent view state is unwrapped from the same bundle under the key it was saved
            // with.
            superState = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(superState);
    }
    
    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        PanelState panelState;
        // DRAGGING is never saved; the state held before the drag is stored instead, so a restored
        // panel rests in a settled position.
        if ((panelState = this.panelState) == PanelState.DRAGGING) {
            panelState = this.lastState;
        }
        bundle.putSerializable("sliding_state", panelState);
        return bundle;
    }
    
    @Override
    public final void onStopNestedScroll(final View view) {
        // This older single-argument callback clears only the touch axes in the helper, with no
        // fling or settle.
        this.nestedScrollHelper.onStopNestedScroll(0);
        super.onStopNestedScroll(view);
    }
    
    @Override
    public final void onStopNestedScroll2(final int type, final View target) {
        this.nestedScrollHelper.onStopNestedScroll(type);
        final SlideHelper slideHelper = this.slideHelper;
        // Only the end of a touch-driven nested scroll settles the panel; the end of a non-touch
        // scroll does nothing more here.
        if (type == 0) {
            final long now = SystemClock.uptimeMillis();
            final int distance = slideHelper.nestedScrollDistance;
            if (distance != 0) {
                final long startTime = slideHelper.nestedScrollStartTime;
                if (now != startTime && slideHelper.nestedScrollConsumed != 0) {
                    // fling with the average velocity (pixels per second) of the nested scroll
                    final ValueAnimator animator = slideHelper.createFlingAnimator(-(distance / ((now - startTime) / 1000.0f)));
                    slideHelper.animator = animator;
                    if (animator != null) {
                        animator.start();
                    }
                    return;
                }
            }
            ((DragHelperCallback)slideHelper.callback).onDragSettled(slideHelper.slideOffset);
        }
    }
    
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        final int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            // a touch outside of the panel may be a click on the faded area
            if (this.fadeClickListener != null && (motionEvent.getY() < this.panelView.getTop() || motionEvent.getY() > this.panelView.getBottom() || motionEvent.getX() < this.panelView.getLeft() || motionEvent.getX() > this.panelView.getRight())) {
                // Only an open panel leaves a faded area to click; intercepting the down sends the
                // rest of the gesture to onTouchEvent.
                switch (this.panelState) {
                    case EXPANDED:
                    case ANCHORED: {
                        this.pendingClick = true;
                        return true;
                    }
                }
            }
        }
        // In every other case the SlideHelper decides whether a drag takes over the gesture, and
        // only while dragging is enabled.
        return this.dragEnabled && this.slideHelper.processTouchEvent(motionEvent);
    }
    
    @Override
    @SuppressLint({ "ClickableViewAccessibility" })
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final int actionMasked = motionEvent.getActionMasked();
        boolean handled = false;
        // Action 1 is ACTION_UP; the click fires only when the gesture also ends outside the
        // panel.
        if (actionMasked == 1) {
            if (this.pendingClick) {
                boolean outside;
                if (motionEvent.getY() < this.panelView.getTop() || motionEvent.getY() > this.panelView.getBottom() || motionEvent.getX() < this.panelView.getLeft() || motionEvent.getX() > this.panelView.getRight()) {
                    outside = true;
                }
                else {
                    outside = false;
                }
                if (outside) {
                    // 0 is SoundEffectConstants.CLICK.
                    this.playSoundEffect(0);
                    this.fadeClickListener.onClick(this);
                    handled = true;
                }
            }
            this.pendingClick = false;
        }
        if (this.dragEnabled) {
            // A touch down while the helper tracks a pointer is claimed too, so that the following
            // moves keep arriving here.
            if (this.slideHelper.processTouchEvent(motionEvent) || (motionEvent.getAction() == 0 && this.slideHelper.activePointerId != -1)) {
                handled = true;
            }
            if (handled) {
                return true;
            }
        }
        // Returning true while a click is pending keeps the gesture coming to this view until the
        // up.
        return this.pendingClick || handled;
    }
    
    @Override
    public final int getNestedScrollAxes() {
        // The reported axes are the union of those accepted for touch and non-touch nested
        // scrolls.
        return this.nestedScrollHelper.touchAxes | this.nestedScrollHelper.nonTouchAxes;
    }
    
    @Override
    public final void onNestedScrollAccepted(final View child, final View target, final int axes, final int type) {
        this.nestedScrollHelper.onNestedScrollAccepted(axes, type);
        final SlideHelper slideHelper = this.slideHelper;
        // A touch-type scroll resets the counters and start time that onStopNestedScroll2 uses for
        // the fling velocity.
        if (type == 0) {
            slideHelper.nestedScrollConsumed = 0;
            slideHelper.nestedScrollDistance = 0;
            slideHelper.nestedScrollStartTime = SystemClock.uptimeMillis();
        }
        // The helper's own pointer tracking is dropped so that a direct drag and the nested scroll
        // never both move the panel.
        slideHelper.activePointerId = -1;
        if (slideHelper.velocityTracker != null) {
            slideHelper.velocityTracker.recycle();
            slideHelper.velocityTracker = null;
        }
        ((DragHelperCallback)slideHelper.callback).onDragStart();
    }
    
    @Override
    public final boolean onStartNestedScroll(final View child, final View target, final int axes, final int type) {
        if (this.dragEnabled) {
            final SlideHelper slideHelper = this.slideHelper;
            if (!slideHelper.nestedScrollingEnabled) {
                // With nested scrolling off, pointer tracking is still cleared before the request
                // is refused.
                slideHelper.activePointerId = -1;
                if (slideHelper.velocityTracker != null) {
                    slideHelper.velocityTracker.recycle();
                    slideHelper.velocityTracker = null;
                }
                return false;
            }
            // only vertical nested scrolling moves the panel
            return axes == 2;
        }
        return false;
    }
    
    @Override
    public final void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type, final int[] consumed) {
        // Negative leftover scroll, left over once the child has reached its edge, moves an open
        // panel back toward collapsed, for touch scrolls only.
        if (dyUnconsumed < 0) {
            if (this.slideHelper.slideOffset > 0.0f && type == 0) {
                // The negated return of slideBy is counted as consumed, both for the child and in
                // the total that decides whether a fling follows.
                final int slideConsumed = -this.slideHelper.slideBy(-dyUnconsumed);
                consumed[1] += slideConsumed;
                final SlideHelper slideHelper = this.slideHelper;
                slideHelper.nestedScrollConsumed += slideConsumed;
            }
        }
    }
    
    @Override
    public final void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type) {
    }
    
    @Override
    public final void onNestedPreScroll(final View target, final int dx, final int dy, final int[] consumed, final int type) {
        final SlideHelper slideHelper = this.slideHelper;
        if (type == 0) {
            // Every touch-type dy is summed, whether or not the panel takes it, for the average
            // velocity on stop.
            slideHelper.nestedScrollDistance += dy;
        }
        if (type == 1 && slideHelper.nestedScrollConsumed != 0) {
            // Type 1 is a non-touch fling; once the panel has taken part of the touch scroll, the
            // whole fling is swallowed so the child does not scroll on afterwards.
            consumed[1] = dy;
        }
        // scrolling up first expands the panel before the child scrolls
        if (type == 0 && dy > 0 && slideHelper.slideOffset < 1.0f) {
            final int slideConsumed = -slideHelper.slideBy(-dy);
            consumed[1] += slideConsumed;
            slideHelper.nestedScrollConsumed += slideConsumed;
        }
    }
    
    // hides the main view while an opaque panel covers it completely
    public final void hideCoveredChild() {
        // Before any child is attached there is nothing to hide.
        if (this.getChildCount() == 0) {
            return;
        }
        final int paddingLeft = this.getPaddingLeft();
        final int contentRight = this.getWidth() - this.getPaddingRight();
        final int paddingTop = this.getPaddingTop();
        final int contentBottom = this.getHeight() - this.getPaddingBottom();
        final View panelView = this.panelView;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        opaquePanel: {
            if (panelView != null) {
                final Drawable background = panelView.getBackground();
                // -1 is PixelFormat.OPAQUE; a missing or translucent panel background leaves the
                // bounds at zero, so the main view stays visible.
                if (background != null && background.getOpacity() == -1) {
                    left = this.panelView.getLeft();
                    right = this.panelView.getRight();
                    top = this.panelView.getTop();
                    bottom = this.panelView.getBottom();
                    break opaquePanel;
                }
            }
            bottom = 0;
            top = (right = (left = 0));
        }
        final View child = this.getChildAt(0);
        final int max = Math.max(paddingLeft, child.getLeft());
        final int max2 = Math.max(paddingTop, child.getTop());
        final int min = Math.min(contentRight, child.getRight());
        final int min2 = Math.min(contentBottom, child.getBottom());
        int visibility;
        // When the main view's padded bounds lie inside the panel bounds, it becomes INVISIBLE
        // (4), which skips its drawing but keeps its layout; otherwise it is VISIBLE (0).
        if (max >= left && max2 >= top && min <= right && min2 <= bottom) {
            visibility = 4;
        }
        else {
            visibility = 0;
        }
        child.setVisibility(visibility);
    }
    
    /**
     * The callbacks handed to the SlideHelper in the constructor; they turn slide events into
     * layout requests, state changes and listener calls.
     */
    public final class DragHelperCallback implements SlideHelper.Callback
    {
        // the panel follows its slide offset at the next layout; the listeners hear of each move
        public final void onSlide(final float slideOffset) {
            SlidingUpPanelLayout.this.requestLayout();
            // Each slide step passes the panel view to every listener.
            for (final PanelSlideListener panelSlideListener : SlidingUpPanelLayout.this.panelSlideListeners) {
                panelSlideListener.onPanelSlide(SlidingUpPanelLayout.this.panelView);
            }
        }

        public final int getSlideRange() {
            // The range from the last measure pass; it is 0 until the panel has been measured.
            return SlidingUpPanelLayout.this.slideRange;
        }

        public final boolean isDragTouch(final float rawX, final float rawY) {
            // The raw screen coordinates are compared with the drag view's on-screen position; a
            // fresh array is used each call.
            return SlidingUpPanelLayout.this.dragView != null && isPointInView(SlidingUpPanelLayout.this.dragView, rawX, rawY, new int[2]);
        }

        public static boolean isPointInView(final View view, final float x, final float y, final int[] location) {
            view.getLocationOnScreen(location);
            boolean inside = false;
            final int viewLeft = location[0];
            // The ranges are half-open, so the right and bottom edges are outside: a view at x 100
            // with width 50 covers 100 to 149.
            if (x >= viewLeft && x < view.getWidth() + viewLeft) {
                final int viewTop = location[1];
                if (y >= viewTop && y < view.getHeight() + viewTop) {
                    inside = true;
                }
            }
            return inside;
        }
        
        public final void onDragStart() {
            // Children hidden as covered are shown again because the panel is about to move.
            for (int childCount = SlidingUpPanelLayout.this.getChildCount(), i = 0; i < childCount; ++i) {
                final View child = SlidingUpPanelLayout.this.getChildAt(i);
                if (child.getVisibility() == 4) {
                    child.setVisibility(0);
                }
            }
            // lastState is overwritten only on a new drag, so repeated starts keep the state from
            // before the first one.
            if (SlidingUpPanelLayout.this.panelState != PanelState.DRAGGING) {
                SlidingUpPanelLayout.this.lastState = SlidingUpPanelLayout.this.panelState;
            }
            SlidingUpPanelLayout.this.notifyPanelState(PanelState.DRAGGING);
        }
        
        public final void onDragSettled(final float slideOffset) {
            SlidingUpPanelLayout.this.applyParallax();
            // Offsets are checked in order 1, 0, -1; any other offset counts as ANCHORED, even one
            // that differs from anchorPoint.
            if (SlidingUpPanelLayout.floatsEqual(SlidingUpPanelLayout.this, slideOffset, 1.0f)) {
                // Expanded and anchored panels may cover the main view, so only those two cases
                // run the covered-child check.
                SlidingUpPanelLayout.this.hideCoveredChild();
                SlidingUpPanelLayout.this.notifyPanelState(PanelState.EXPANDED);
            }
            else if (SlidingUpPanelLayout.floatsEqual(SlidingUpPanelLayout.this, slideOffset, 0.0f)) {
                SlidingUpPanelLayout.this.notifyPanelState(PanelState.COLLAPSED);
            }
            else if (SlidingUpPanelLayout.floatsEqual(SlidingUpPanelLayout.this, slideOffset, -1.0f)) {
                SlidingUpPanelLayout.this.notifyPanelState(PanelState.HIDDEN);
            }
            else {
                SlidingUpPanelLayout.this.hideCoveredChild();
                SlidingUpPanelLayout.this.notifyPanelState(PanelState.ANCHORED);
            }
        }
    }
    
    /**
     * Adds a weight read from android:layout_weight; getChildMeasureSpec treats a weight between 0
     * and 1 as a share of the available height.
     */
    public static final class PanelLayoutParams extends ViewGroup.MarginLayoutParams
    {
        /**
         * The weight attribute is the only entry, so it is read at index 0.
         */
        public static final int[] ATTRS = { android.R.attr.layout_weight };
        public float weight;
        
        public PanelLayoutParams() {
            super(-1, -1);
            this.weight = 0.0f;
        }
        
        public PanelLayoutParams(final Context context, final AttributeSet set) {
            super(context, set);
            this.weight = 0.0f;
            final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, PanelLayoutParams.ATTRS);
            if (obtainStyledAttributes != null) {
                this.weight = obtainStyledAttributes.getFloat(0, 0.0f);
                obtainStyledAttributes.recycle();
            }
        }
        
        public PanelLayoutParams(final ViewGroup.LayoutParams layoutParams) {
            // Converting other params keeps sizes and margins but sets the weight to 0.
            super(layoutParams);
            this.weight = 0.0f;
        }
        
        public PanelLayoutParams(final ViewGroup.MarginLayoutParams marginLayoutParams) {
            super(marginLayoutParams);
            this.weight = 0.0f;
        }
    }
    
    /**
     * onPanelSlide fires on each slide step with the panel view; onPanelStateChanged fires on each
     * state change with the layout.
     */
    public interface PanelSlideListener
    {
        void onPanelSlide(final View panel);
        
        void onPanelStateChanged(final View panel, final PanelState previousState, final PanelState newState);
    }
    
    /**
     * The order matters because the initial-state attribute indexes values(); DRAGGING is
     * transient, is refused by setPanelState and is never saved.
     */
    public enum PanelState
    {
        EXPANDED, 
        COLLAPSED, 
        ANCHORED, 
        HIDDEN, 
        DRAGGING;
    }
}
