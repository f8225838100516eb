/*
 * Inflates a new header view for the connection history flyout on each invoke. The destination
 * input always gets a click listener bound to the flyout. The take-me-there stub is inflated and
 * given a listener only when the main configuration enables it.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.maps.flyout.ConnectionHistoryFlyout
import de.talnolor.ui.takemethere.view.TakeMeThereView
import kotlin.jvm.internal.Lambda

/**
 * Builds the header view with the destination input and, if enabled, the take-me-there view.
 *
 * @param flyout receives the clicks of the header views
 */
class InstantRequestHeaderProvider(
    activity: androidx.fragment.app.FragmentActivity,
    @JvmField val flyout: ConnectionHistoryFlyout
) : Lambda<View>(0), r51<View> {
    @JvmField
    val context: Context = activity

    override fun invoke(): View {
        // Inflated without a parent, so root layout params from the XML are not applied; the
        // caller has to attach the returned view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.instant_request_target_input_header, null)

        // When the feature is off the ViewStub is never inflated, so the take-me-there view is
        // absent from the header.
        if (MainConfig.instance.isTakeMeThereEnabled()) {
            val takeMeThereView = view.findViewById<ViewStub>(R.id.connection_history_flyout_tmt)
                .inflate() as TakeMeThereView

            // Clicks go to the flyout through TakeMeThereListener, items get the activity context,
            // and the fixed tag "tripplanner" is passed along.
            takeMeThereView.setListener(
                TakeMeThereListener(flyout),
                TakeMeThereItemContext(context),
                "tripplanner"
            )
        }

        view.findViewById<View>(R.id.connection_history_flyout_destination_input)
            .setOnClickListener(DestinationClickListener(0, flyout))


        return view
    }
}
