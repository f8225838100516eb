/*
 * Maps a taxi booking state string to the color, label, icon and extra text shown by a booking
 * status view. Each lookup is a plain match on the state string, so a null or unlisted state falls
 * to the else branch, which asks the StatusStyle base for colors and labels. Canceled bookings get
 * a second lookup on the cancellation reason for their extra text.
 */
package talnolor

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView

class BookingStatusStyle(view: BookingStatusView) : StatusStyle(view) {

    /**
     * Pending states up to NEARBY share yellow, ARRIVED is green, finished states use the medium
     * shade, and both error kinds are red.
     */
    override fun getColorRes(status: UsageStatus, type: String?): Int {
        return when (type) {
            "OFFERED" -> R.color.haf_booking_state_yellow
            "ACCEPTED" -> R.color.haf_booking_state_yellow
            "APPROACHING" -> R.color.haf_booking_state_yellow
            "NEARBY" -> R.color.haf_booking_state_yellow
            "ARRIVED" -> R.color.haf_booking_state_green
            "CANCELED" -> R.color.haf_booking_state_medium
            "COMPLETED" -> R.color.haf_booking_state_medium
            "NETWORK_ERROR" -> R.color.haf_booking_state_red
            "ERROR" -> R.color.haf_booking_state_red
            else -> {
                super.getColorRes(status, type)
            }
        }
    }

    override fun getTextRes(status: UsageStatus, type: String?): Int {
        return when (type) {
            "OFFERED" -> R.string.haf_booking_state_taxi_offered
            "ACCEPTED" -> R.string.haf_booking_state_taxi_accepted
            "APPROACHING" -> R.string.haf_booking_state_taxi_approaching
            "NEARBY" -> R.string.haf_booking_state_taxi_nearby
            "ARRIVED" -> R.string.haf_booking_state_taxi_arrived
            "CANCELED" -> R.string.haf_booking_state_taxi_canceled
            "COMPLETED" -> R.string.haf_booking_state_taxi_completed
            "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error
            "ERROR" -> R.string.haf_booking_state_taxi_error
            else -> {
                super.getTextRes(status, type)
            }
        }
    }

    /**
     * Only the two error states carry an icon; every other state, including null, returns 0.
     */
    override fun getIconRes(type: String?): Int {
        return when (type) {
            "ERROR" -> R.drawable.haf_ic_rt_critical
            "NETWORK_ERROR" -> R.drawable.haf_ic_rt_critical
            else -> 0
        }
    }

    /**
     * Picks the extra line for a cancellation by its reason code; an unknown or null reason gives
     * 0.
     */
    @StringRes
    private fun getAdditionalTextRes(reason: String?): Int {
        return when (reason) {
            "STORNIERT_DURCH_ZENTRALE" -> R.string.haf_booking_state_taxi_canceled_dispatch
            "STORNIERT_DURCH_BESTELLER" -> R.string.haf_booking_state_taxi_canceled_usercancel
            "STORNIERT_UNVERMITTELBAR" -> R.string.haf_booking_state_taxi_canceled_unplacable
            "STORNIERT_KEIN_TAXI_VERFUEGBAR" -> R.string.haf_booking_state_taxi_canceled_unavailable
            else -> 0
        }
    }

    /**
     * For type CANCELED the extra text depends on reason, e.g. reason STORNIERT_DURCH_BESTELLER
     * yields the usercancel string; for other types the reason is ignored.
     */
    @StringRes
    override fun getAdditionalTextRes(type: String?, reason: String?): Int {
        return when (type) {
            "ERROR" -> R.string.haf_booking_state_taxi_error_additional
            "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error_additional
            "CANCELED" -> getAdditionalTextRes(reason)

            else -> 0
        }
    }

    @ColorRes
    override fun getDefaultColor(): Int {
        return R.color.haf_booking_state_medium
    }
}
