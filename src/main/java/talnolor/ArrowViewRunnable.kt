package talnolor

import android.view.View
import de.talnolor.ui.view.ArrowView

/** Shows the compass arrow once it has a bearing. */
class ArrowViewRunnable(private val view: ArrowView) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
    }
}
