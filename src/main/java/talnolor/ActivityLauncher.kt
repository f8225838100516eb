package talnolor

/** The files' name for AndroidX's activity-result launcher. */
typealias ActivityLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>
