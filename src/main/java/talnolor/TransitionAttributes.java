/*
 * Groups framework attribute ids for transitions into fixed arrays. When an array is passed to
 * obtainStyledAttributes, each value is read back at the index its id holds in the array, so
 * reordering entries changes which value a reader gets.
 */
package talnolor;

import android.annotation.SuppressLint;

/**
 * InlinedApi is suppressed because some of these framework attribute ids may be newer than the
 * minimum SDK.
 */
@SuppressLint({"InlinedApi"})
public final class TransitionAttributes {

    public static final int[] TARGET_ATTRIBUTES = {android.R.attr.targetClass, android.R.attr.targetId, android.R.attr.excludeId, android.R.attr.excludeClass, android.R.attr.targetName, android.R.attr.excludeName};

    public static final int[] ANIMATION_ATTRIBUTES = {android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startDelay, android.R.attr.matchOrder};

    public static final int[] RESIZE_CLIP_ATTRIBUTES = {android.R.attr.resizeClip};

    public static final int[] VISIBILITY_MODE_ATTRIBUTES = {android.R.attr.transitionVisibilityMode};

    public static final int[] FADING_MODE_ATTRIBUTES = {android.R.attr.fadingMode};

    public static final int[] REPARENT_ATTRIBUTES = {android.R.attr.reparent, android.R.attr.reparentWithOverlay};

    public static final int[] SLIDE_EDGE_ATTRIBUTES = {android.R.attr.slideEdge};

    public static final int[] ORDERING_ATTRIBUTES = {android.R.attr.transitionOrdering};

    public static final int[] PATH_MOTION_ATTRIBUTES = {android.R.attr.minimumHorizontalAngle, android.R.attr.minimumVerticalAngle, android.R.attr.maximumAngle};

    public static final int[] PATTERN_PATH_ATTRIBUTES = {android.R.attr.patternPathData};
}
