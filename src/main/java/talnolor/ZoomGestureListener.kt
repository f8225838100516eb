/*
 * Scales the image matrix by each pinch step around the gesture focus and redraws. Returning true
 * makes the detector measure the next factor from here.
 */
package talnolor

import android.view.ScaleGestureDetector
import de.talnolor.ui.ScalableImageView

class ZoomGestureListener(val imageView: ScalableImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        imageView.imageMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
        imageView.invalidate()
        return true
    }
}
