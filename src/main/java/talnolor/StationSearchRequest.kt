package talnolor

import android.content.Context
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import de.talnolor.android.R

/**
 * The departure / arrival switch of the station board request screen: shows the tabs the configuration
 * enables and hands the choice to [Builder.requestProvider]; [restoreState] shows the request's choice.
 */
class StationSearchRequest(builder: Builder) {

    class Builder(val context: Context) {
        var fragment: Fragment? = null
        var requestProvider: RequestProviderListener? = null
        var resultProvider: RequestProvider? = null
        var compactStyle = false
    }

    private val fragment = builder.fragment!!
    private val requestProvider = builder.requestProvider!!

    var departureEnabled = true
    var arrivalEnabled = true

    /** Shows the request's direction of travel in the switch (both tabs only where both are enabled). */
    fun restoreState() {
        val root = fragment.view ?: return
        val departureButton = root.findViewById<RadioButton>(R.id.radio_stationtable_departure) ?: return
        val arrivalButton = root.findViewById<RadioButton>(R.id.radio_stationtable_arrival) ?: return
        val both = departureEnabled && arrivalEnabled
        departureButton.visibility = if (both) View.VISIBLE else View.GONE
        arrivalButton.visibility = if (both) View.VISIBLE else View.GONE
        departureButton.setOnCheckedChangeListener(null)
        arrivalButton.setOnCheckedChangeListener(null)
        departureButton.isChecked = requestProvider.isDeparture()
        arrivalButton.isChecked = !requestProvider.isDeparture()
        departureButton.setOnCheckedChangeListener { _, checked -> if (checked) requestProvider.setDeparture(true) }
        arrivalButton.setOnCheckedChangeListener { _, checked -> if (checked) requestProvider.setDeparture(false) }
    }
}
