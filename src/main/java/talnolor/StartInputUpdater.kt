package talnolor

import de.talnolor.ui.draganddrop.view.RequestInputField

/**
 * reusable implementation of a sequence callback that updates the given textfield
 */
class StartInputUpdater(@JvmField val inputField: RequestInputField) : (CharSequence?) -> Unit {
    /**
     * A null text is passed on to setText unchanged.
     */
    override operator fun invoke(text: CharSequence?) {
        inputField.setText(text)
    }
}
