/*
 * Binds a value to a view's visibility.
 */
package talnolor

import android.view.View
import de.talnolor.utils.ViewUtils

class ViewVisibilityBinder(val view: View?) : Function1<Any?, Unit?> {
    override fun invoke(value: Any?) {
        // Only Boolean true passes true; null or any other value passes false.
        ViewUtils.setVisible(view, value == true)
    }
}
