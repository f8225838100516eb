/*
 * On each non-null change of request parameters, refreshes an option button and sets its summary
 * to the description of the option's current value.
 */
package talnolor

import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.ComplexButton

class OptionChangeObserver(
    val host: OptionsHelper,
    val button: ComplexButton,
    val uiElement: OptionUiElement,
    val option: EnumerableRequestOption,
    val valueDescriptions: Array<String?>
) : Observer<RequestParams?> {
    override fun onChanged(optionsParams: RequestParams?) {
        // Refreshes the button and shows the description of the selected value
        if (optionsParams != null) {
            host.updateOptionButton(button, uiElement, optionsParams)
            val index: Int =
                option.getValueOrdinal(optionsParams.getOptionValue(option.getKey(), true))
            // A negative ordinal means the value was not found, and the summary is left as it was.
            if (index >= 0) {
                button.setSummaryText(valueDescriptions[index])
            }
        }
    }
}
