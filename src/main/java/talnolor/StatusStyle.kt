/*
 * Maps a booking's usage status to the colour, text and icon resources a BookingStatusView shows,
 * and fills that view from a UsageInfo. StatusStyle gives the defaults, and each of its methods is
 * open for a subclass. BookingStatusBinder asks a BookingStatusStyle for each resource and passes
 * the results to view.show in one call.
 */
package talnolor

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView

/** The colour, text and icon of a booking's status, by its usage state (a subclass adds the provider's own states). */
open class StatusStyle(val view: BookingStatusView) {

    @ColorRes
    open fun getColorRes(status: UsageStatus, type: String?): Int = when (status) {
        UsageStatus.IN_USE -> R.color.haf_booking_state_green
        UsageStatus.ORDERED, UsageStatus.PAUSED -> R.color.haf_booking_state_yellow
        UsageStatus.UNKNOWN -> R.color.haf_booking_state_red
        else -> getDefaultColor()
    }

    @StringRes
    open fun getTextRes(status: UsageStatus, type: String?): Int = when (status) {
        UsageStatus.ORDERED -> R.string.haf_booking_state_ordered
        UsageStatus.IN_USE -> R.string.haf_booking_state_in_use
        UsageStatus.PAUSED -> R.string.haf_booking_state_paused
        UsageStatus.ENDED -> R.string.haf_booking_state_ended
        UsageStatus.CANCELED -> R.string.haf_booking_state_canceled
        UsageStatus.UNKNOWN -> R.string.haf_booking_state_unknown
    }

    @DrawableRes
    open fun getIconRes(type: String?): Int = 0

    @StringRes
    open fun getAdditionalTextRes(type: String?, reason: String?): Int = 0

    @ColorRes
    open fun getDefaultColor(): Int = R.color.haf_booking_state_medium
}

/** Writes a usage into a [BookingStatusView]: state text and colour, icon, and the taxi's plate and driver. */
class BookingStatusBinder(private val view: BookingStatusView) {
    fun bind(info: UsageInfo?) {
        val status = info?.status
        // Without info or a status, the view is cleared with nulls and zero resources.
        if (status == null) {
            view.show(null, 0, 0, null)
            return
        }
        val style: StatusStyle = BookingStatusStyle(view)
        // info.info is passed as the type to each style call, and the reason is always null here.
        val additional = style.getAdditionalTextRes(info.info, null)
        // Joins whichever of the extra text, plate and driver are present with a middle dot: plate
        // and driver alone give "plate · driver". With none present the string is empty and is
        // passed on as null.
        val details = listOfNotNull(
            if (additional != 0) view.context.getString(additional) else null,
            info.plate, info.driver
        ).joinToString(" · ")
        view.show(view.context.getString(style.getTextRes(status, info.info)), style.getColorRes(status, info.info),
            style.getIconRes(info.info), details.ifEmpty { null })
    }
}

typealias BookingScreen = BookingDetailsScreen
