/*
 * A screen that asks where a ride should end. Tapping its button waits for the current position.
 * If one comes, the screen stores it as a serialized location in a fragment result under
 * RESULT_KEY and goes back. With no position it shows a message and stays.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.awaitPosition
import kotlinx.coroutines.launch

/**
 * Where to end a ride: takes the current position and reports it under [RESULT_KEY] (with the
 * location under [EXTRA_LOCATION]), then goes back to the booking.
 */
class BookingMapScreen : BaseScreenFragment() {

    /**
     * Lazy because the service needs the fragment's context, which only exists once the screen is
     * attached; it is built on the first tap.
     */
    val locationService: LocationService by lazy { LocationServiceFactory.getLocationService(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_booking_map, container, false)
        val positionText = view.findViewById<TextView>(R.id.text_booking_map_position)!!
        view.findViewById<Button>(R.id.button_booking_map_end_here)!!.setOnClickListener { button ->
            button.isEnabled = false
            // The button is turned off until the wait ends, so taps cannot start more than one
            // request. The coroutine runs in the view's lifecycle scope and is cancelled if the
            // view goes away.
            viewLifecycleOwner.lifecycleScope.launch {
                val point = locationService.awaitPosition()?.point
                // The button comes back whether or not a position was found, so the user can try
                // again.
                button.isEnabled = true
                // With no position, no result is set and the screen does not go back; only the
                // text changes.
                if (point == null) {
                    positionText.setText(R.string.haf_book_tier_no_position)
                    return@launch
                }
                val location = Location(getString(R.string.haf_book_tier_end_position), 98, point)
                // The result must be stored before back(), so it is already there when the earlier
                // screen shows again.
                FragmentResultManager.setResult(Bundle().apply { putString(EXTRA_LOCATION, location.serialize()) }, RESULT_KEY)
                back()
            }
        }
        return view
    }

    companion object {
        const val RESULT_KEY = "BookingMapScreen.fragment_result"
        const val EXTRA_LOCATION = "BookingMapScreen.location"
    }
}

/** The screens of the booking map. */
object NavMapController {
    /** The map screen that asks where to end the ride. */
    @JvmStatic
    fun createEndNavigationInputRequest(): BaseFragment = BookingMapScreen()
}
