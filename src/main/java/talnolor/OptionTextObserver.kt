/*
 * Observer that refreshes one option's text view through the presenter whenever the observed
 * request parameters change.
 */
package talnolor

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiElement

class OptionTextObserver(
    val presenter: OptionsPresenter, val textView: TextView,
    val uiElement: OptionUiElement
) :
    Observer<Any?> {
    override fun onChanged(requestParams: Any?) {
        // Observed values must be BaseRequestParams or null. Null values are ignored and leave the
        // text unchanged.
        val params = requestParams as BaseRequestParams?
        if (params != null) {
            presenter.updateOptionText(
                textView,
                uiElement,
                params
            )
        }
    }
}
