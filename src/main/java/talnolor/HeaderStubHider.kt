/*
 * Handles the header stub by hiding the given ViewStub through ViewUtils.
 */
package talnolor

import android.view.ViewStub
import de.talnolor.utils.ViewUtils

class HeaderStubHider : HeaderStubBase() {

    override fun applyStub(headerStub: ViewStub) {
        ViewUtils.setVisible(headerStub, false)
    }
}
