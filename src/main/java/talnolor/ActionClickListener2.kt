/*
 * Handles two kinds of click, chosen by the tv code given at construction, with target cast to
 * whatever that branch needs. Code 0 opens a bottom sheet for choosing a floor, built from the
 * floor chooser view behind the listener. Any other code swaps the start and destination of a trip
 * request. It then resets the request time and tells the owner's callbacks that the request
 * changed.
 */
package talnolor

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.talnolor.maps.floorchooser.FloorChooserAdapter
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.ResetTimeUtils

internal class ActionClickListener2(@JvmField val tv: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (tv) {
            0 -> {
                // The nullable cast lets a null target do nothing. A non-null target must also be
                // a FloorMoreClickListener, or the cast on the next step throws.
                val moreClickListener = target as FloorChooserAdapter.MoreClickListener?

                if (moreClickListener != null) {
                    val floorChooserView = (moreClickListener as FloorMoreClickListener).floorChooserView
                    val model = floorChooserView.model
                    // The sheet is built only when the model exists and its levels already hold a
                    // value; otherwise the click is ignored.
                    if (model != null && model.levels.value != null) {
                        // Each click creates a new dialog and overwrites the reference stored in
                        // bottomSheet.
                        floorChooserView.bottomSheet = BottomSheetDialog(floorChooserView.context)
                        val view = FloorChooserBottomSheetContent(floorChooserView.context)
                        view.setup(floorChooserView.model, floorChooserView.lifecycleOwner, FloorSelectionHandler(floorChooserView))
                        floorChooserView.bottomSheet!!.setContentView(view)
                        floorChooserView.bottomSheet!!.show()
                    }
                }
            }
            else -> {
                // This cast is non-null, so any code other than 0 with a null or foreign target
                // throws here.
                val actions = target as ConnectionActions

                val defaultState = ConnectionRequestHeaderView.DEFAULT_STATE

                Webbug.trackEvent("tripplanner-switchdirections-pressed")
                // The switch event is posted first. Then the locations are swapped, their views
                // refreshed and the change announced, in that order.
                actions.requestModel.changes.post(RequestChange.SWITCH_DIRECTIONS)
                actions.requestModel.swapLocations()
                actions.requestModel.updateLocationViews()
                actions.requestModel.notifyRequestChanged()

                val stepHandler = actions.timeController
                // The new time is derived from the clock the time controller itself uses, so it
                // follows that controller's notion of now.
                stepHandler.setTimeModified(ResetTimeUtils.newResetTime(stepHandler.clock.now()))

                if (AccessibilityUtils.isScreenReaderEnabled(actions.context)) {
                    // The delay value and the focus restore happen only when a screen reader is
                    // running.
                    actions.viewState.changeDelayForAccessibility = 100
                    actions.restoreAccessibilityFocus()
                }


                // Callbacks run last, after both the locations and the time have changed.
                actions.callbacks().onRequestChanged()
            }
        }
    }
}
