/*
 * Helpers for navigation. They build the banner text for a section of a connection, check whether
 * a connection can be navigated at its departure time, and show a yes/no dialog for stopping or
 * replacing navigation that reports the choice to a listener.
 */
package talnolor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public final class NavigationBannerUtils {

    public static String getBannerText(Context context, Connection2 connection, int sectionIndex, int journeyIndex) {
        Section section = connection.getSection(sectionIndex);
        Resources res = context.getResources();
        // Every variant of the text is built around the name of the section's departure location.
        String locationName = section.getDeparture().location.getName();
        String text;
        if (section instanceof ConSection) {
            ConSection consection = (ConSection) section;
            // Remaining stops is the stop count minus journeyIndex, with one more subtracted at
            // index 0. For example, 5 stops at index 0 gives 4, and at index 2 gives 3. The same
            // number picks the plural form and fills the format.
            int remainingJourneys = consection.getStops().size() - journeyIndex;
            int diff = (journeyIndex == 0) ? 1 : 0;

            text = res.getQuantityString(R.plurals.haf_naivgation_banner_notification_journey, remainingJourneys - diff, remainingJourneys - diff, locationName);
        } else {
            // Any section that is not a ConSection is cast to TrafficSection; another type would
            // throw ClassCastException.
            TrafficSection trafficSection = (TrafficSection) section;
            switch (trafficSection.getType()) {
                case DEVIATION:
                case TRANSFER:
                case WALK:
                    String destName = null;
                    // The transfer target is the short product name of the next section, taken
                    // only when that section exists and is a ConSection.
                    if (sectionIndex < connection.getSectionCount() - 1 && connection.getSection(sectionIndex + 1) instanceof ConSection) {
                        ConSection nextSection = (ConSection) connection.getSection(sectionIndex + 1);
                        destName = nextSection.getProduct().display.shortName;
                    }
                    // The first section, the last section, or a missing target name falls back to
                    // the walk text; otherwise the transfer text names the next product.
                    if (sectionIndex == 0 || sectionIndex == connection.getSectionCount() - 1 || TextUtils.isEmpty(destName)) {
                        text = res.getString(R.string.haf_navigation_banner_notification_walk, locationName);
                    } else {
                        text = res.getString(R.string.haf_navigation_banner_notification_transfer, destName);
                    }
                    break;
                case BIKE:
                case CAR:
                case KISSRIDE:
                case PARKRIDE:
                case TAXI:
                    // Bike, car, kiss-and-ride, park-and-ride and taxi sections all share the
                    // drive text.
                    text = res.getString(R.string.haf_navigation_banner_notification_drive, locationName);
                    break;
                default:
                    text = res.getString(R.string.haf_navigation_banner_notification_walk, locationName);
                    break;
            }
        }
        return text;
    }

    public static boolean isUsable(Connection2 connection) {
        // Usable means the connection's attributes, taken for its departure time, report that it
        // is navigable.
        return connection.getAttributes().forTime(connection.getDeparture().time).isNavigable();
    }

    public interface StopConfirmListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * The message differs for replacing navigation with a new connection and for stopping it. Each
     * button dismisses the dialog before it calls the listener.
     */
    public static void showStopNavigationDialog(Context context, boolean isNewConnection, final StopConfirmListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(R.string.haf_navigation_stop_title);
        alertBuilder.setMessage(isNewConnection ? R.string.haf_navigation_replace_message : R.string.haf_navigation_stop_message);
        alertBuilder.setPositiveButton(R.string.haf_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        alertBuilder.setNegativeButton(R.string.haf_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        alertBuilder.show();
    }
}
