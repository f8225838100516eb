package talnolor

import de.talnolor.ui.view.OptionDescriptionView

/** Shows the request's options description in the given view. */
class OptionDescriptionUpdater(@JvmField val view: OptionDescriptionView) : (CharSequence?) -> Unit {
    override operator fun invoke(text: CharSequence?) {
        view.setDescriptionText(text)
    }
}
