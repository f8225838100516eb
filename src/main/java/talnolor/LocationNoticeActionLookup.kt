/*
 * When invoked, looks up the notice view's clickable action text view by id. It returns null when
 * that view is absent.
 */
package talnolor

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.locationsearch.notice.LocationSearchNoticeView

class LocationNoticeActionLookup(private val view: LocationSearchNoticeView) : () -> TextView? {

    override fun invoke(): TextView? {
        return view.findViewById(R.id.text_clickable_action)
    }
}
