/*
 * Function object that, when invoked, looks up the close-notice button inside the given notice
 * view, giving null if the view has no such child.
 */
package talnolor

import android.widget.ImageButton
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class CloseButtonFinder(val view: LocationSearchNoticeView) : Lambda<ImageButton?>(0), Function0<ImageButton?> {
    @Override
    override fun invoke(): ImageButton? {
        return view.findViewById<ImageButton>(de.talnolor.android.R.id.button_close_notice)
    }
}
