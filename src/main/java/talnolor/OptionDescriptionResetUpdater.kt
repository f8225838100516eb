package talnolor

import de.talnolor.ui.view.OptionDescriptionView

/** Lets the options description be swiped away (resetting the options) while swipe-to-delete applies. */
class OptionDescriptionResetUpdater(@JvmField val view: OptionDescriptionView) : (Boolean?) -> Unit {
    override operator fun invoke(enabled: Boolean?) {
        view.swipeEnabled = enabled == true
    }
}
