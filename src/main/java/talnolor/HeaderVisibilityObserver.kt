/*
 * Shows or hides a header whenever observed request parameters change, using the option group's
 * visibility rule; null parameters leave it unchanged.
 */
package talnolor

import android.view.ViewGroup
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.ViewUtils

class HeaderVisibilityObserver(
    val header: ViewGroup,
    val uiGroup: OptionUiGroup
) : Observer<RequestParams2?> {
    override fun onChanged(params: RequestParams2?) {
        params?.let {
            ViewUtils.setVisible(header, uiGroup.isVisible(it))
        }
    }
}
