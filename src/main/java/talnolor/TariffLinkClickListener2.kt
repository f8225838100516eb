/*
 * On click, passes the fixed external link to the link listener with the context string
 * "tariff-selected".
 */
package talnolor

import android.view.View
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffEntryView

class TariffLinkClickListener2(
    private val listener: TariffEntryView.OnExternalLinkClickListener,
    private val externalLink: ExternalLink
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onExternalLinkClick(externalLink, "tariff-selected")
    }
}
