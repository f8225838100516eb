package talnolor

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.TalnolorTextUtils

/** The options screen's rows under the name the option buttons use. */
typealias OptionsHelper = OptionsPresenter

/** Shows an option of the request on its row of the options screen: its name, value and whether it applies. */
class OptionsPresenter(private val context: Context) {

    private fun name(uiElement: OptionUiElement): String =
        TalnolorTextUtils.getResourceStringByName(context, uiElement.nameId, uiElement.optionKey)

    /** A text row (a check box for an on/off option). */
    fun updateOptionText(textView: TextView, uiElement: OptionUiElement, params: BaseRequestParams) {
        textView.text = name(uiElement)
        textView.isEnabled = params.isOptionActive(uiElement.optionKey)
        if (textView is CompoundButton) {
            textView.isChecked = params.getBooleanOption(uiElement.optionKey)
        }
    }

    /** A button row (an option of several values; its summary shows the value). */
    fun updateOptionButton(button: ComplexButton, uiElement: OptionUiElement, params: RequestParams) {
        button.titleView.text = name(uiElement)
        button.titleView.visibility = View.VISIBLE
        button.isEnabled = (params as BaseRequestParams).isOptionActive(uiElement.optionKey)
    }

    companion object {
        /** The options' UI definitions (raw haf_connection_options_ui) that apply to the options of [params]. */
        @JvmStatic
        fun uiDefinitions(context: Context, params: BaseRequestParams): List<OptionUiDefinition> =
            context.resources.openRawResource(R.raw.haf_connection_options_ui).reader().use {
                OptionUiProvider(params.getOptionMap()).uiDefinitions.fromJson(it, OptionUiListType().type)
            }
    }
}
