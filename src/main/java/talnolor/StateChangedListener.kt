package talnolor

import android.view.View
import de.talnolor.reviews.view.SmartReviewView

/** The rating card of the request screen goes away once it is done (state 8). */
class StateChangedListener(private val view: SmartReviewView) : SmartReviewView.StateChangedListener {
    override fun stateChanged(state: Int) {
        if (state == 8) {
            view.visibility = View.GONE
        }
    }
}
