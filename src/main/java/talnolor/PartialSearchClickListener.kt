/*
 * Dialog click handler for partial search. It reads the direction radio button and the time picker
 * and resolves a time value. It tracks the choice as an event, then passes it to the product line
 * view's partial search listener, if one is set.
 */
package talnolor

import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import de.talnolor.android.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductLineView

class PartialSearchClickListener(
    val productLineView: ProductLineView,
    val dialogView: View
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(productLineView) {
            // requireViewById throws if either view is missing from dialogView, even when the
            // picker value is not used.
            val pickerValue =
                dialogView.requireViewById<NumberPicker>(R.id.picker_ps_time)
            val directionChoice =
                dialogView.requireViewById<RadioButton>(R.id.radio_ps_earlier)
            val isEarlier = directionChoice.isChecked
            // The picker value indexes timeValues only when PARTIAL_SEARCH_TIMECHOOSER is enabled;
            // otherwise defaultTimeIndex is used.
            val timeIndex = messageFormatter.timeValues[
                    if (AppConfig.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) pickerValue.value
                    else messageFormatter.defaultTimeIndex
            ]
            Webbug.trackEvent(
                "partialsearch-triggered",
                Webbug.KeyValue("type", if (isEarlier) "earlier" else "later"),
                Webbug.KeyValue("value", timeIndex.toString())
            )
            partialSearchListener?.triggerPartialSearch(
                isEarlier,
                timeIndex
            )
        }
    }
}
