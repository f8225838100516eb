/*
 * Observer that, on every change, clears the title and subtitle text and binds the empty usage
 * info to the booking status view, skipping whichever of these views is null.
 */
package talnolor

import android.widget.TextView
import de.talnolor.spf.ui.BookingStatusView

class BookingStatusObserver(
    private val titleTextView: TextView?,
    private val subtitleTextView: TextView?,
    private val bookingStatusView: BookingStatusView?,
    private val owner: BookingScreen
) : e44<Any?> {

    override fun onChanged(value: Any?) {
        val viewModel = value as String?

        titleTextView?.text = ""
        subtitleTextView?.text = ""
        if (bookingStatusView != null) {
            BookingStatusBinder(bookingStatusView).bind(UsageInfo.EMPTY)
        }
    }
}
