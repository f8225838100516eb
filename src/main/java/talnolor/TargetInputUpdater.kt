package talnolor

import de.talnolor.ui.draganddrop.view.RequestInputField

/** Shows the destination's title in the request screen's "to" field. */
class TargetInputUpdater(@JvmField val inputField: RequestInputField) : (CharSequence?) -> Unit {
    override operator fun invoke(text: CharSequence?) {
        inputField.setText(text)
    }
}
