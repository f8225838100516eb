/*
 * Each call looks up the price suffix TextView inside the tariff info box view by its id.
 */
package talnolor

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.tariff.TariffInfoBoxView

class TariffPriceSuffixLookup(private val tariffInfoBoxView: TariffInfoBoxView) : Function0<TextView> {
    override operator fun invoke() =
        tariffInfoBoxView.findViewById<TextView>(R.id.text_tariff_info_price_suffix)
}
