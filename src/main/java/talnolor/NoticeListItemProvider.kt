/*
 * Function object that finds the notice list item inside the given notice view, returning null
 * when none exists.
 */
package talnolor

import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.locationsearch.notice.LocationSearchNoticeView

class NoticeListItemProvider(private val view: LocationSearchNoticeView) :
    () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? =
        view.findViewById(R.id.view_notice_list_item) as ConstraintLayout?
}
