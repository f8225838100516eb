package talnolor

import de.talnolor.ui.view.ComplexButton

/** Shows the request's options description as the summary of the complex options button. */
class ComplexButtonUpdater(@JvmField val button: ComplexButton) : (CharSequence?) -> Unit {
    override operator fun invoke(text: CharSequence?) {
        button.setSummaryText(text)
    }
}
