package talnolor

import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.ui.view.AbAnIconView

/** Shows the via mark of the header's from/to icon while the request has vias. */
class IconVisibilityUpdater(private val icon: AbAnIconView, private val header: ConnectionRequestHeaderView) : (Boolean?) -> Unit {
    override fun invoke(hasVias: Boolean?) {
        icon.viaShown = hasVias == true
        header.requestLayout()
    }
}
