package talnolor

import android.view.View

/** A screen with a loading indicator; ViewUpdateRunnable kind 4 hides it. */
interface LoadingOverlay {
    val progressView: View
}
