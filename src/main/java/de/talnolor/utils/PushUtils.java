package de.talnolor.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.DepartureFilter;
import de.talnolor.utils.extension.DateFormatType;

import talnolor.ReqParamsPushAbo;
import talnolor.PushChannels;
import talnolor.PushChannel;

import java.util.ArrayList;

/**
 * A utility class with helper methods for push messages and channels.
 */
public class PushUtils {

    /**
     * Creates a string containing the channel names for a given {@link PushAbo} for a UI representation.
     *
     * @param context The context to access the string resources.
     * @param push    The {@link PushAbo} for which the channels will be used.
     * @return A string containing comma separated channel names.
     */
    public static String getChannelNames(Context context, PushAbo push) {
        if (MainConfig.instance.getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false)) {
            if (push.getSubscribedChannelIds().size() > 0) {
                StringBuilder sb = new StringBuilder();
                ArrayList<PushChannel> channels = PushChannels.getChannels(context, push.getSubscribedChannelIds());
                for (int i = 0; i < channels.size(); i++) {
                    sb.append(i == 0 ? "" : ", ");
                    sb.append(channels.get(i).getName());
                }
                return context.getResources().getString(R.string.haf_push_active_channel, sb.toString());
            }
        }
        return "";
    }

    /**
     * Creates a string containing the specific details for a given type of {@link PushAbo}.
     *
     * @param context The context to access the string resources.
     * @param push    The {@link PushAbo} for which the details will be generated.
     * @return A string containing the push type specific details.
     */
    public static String getAddInfo(Context context, PushAbo push) {
        StringBuilder sb = new StringBuilder();

        DepartureFilter departureFilter = null;
        if (push instanceof JourneyPushAbo && ((JourneyPushAbo) push).getJourneyDepartureTime() != null) {
            departureFilter = ((JourneyPushAbo) push).getJourneyDepartureTime();
        }
        else if (push instanceof ReqParamsPushAbo) {
            departureFilter = ((ReqParamsPushAbo) push).getReqParams().getTime();
        }
        else {
            return getChannelNames(context, push);
        }

        boolean[] weekdays = push.getSelectedWeekdays();
        String[] weekdayNames = context.getResources().getStringArray(R.array.haf_push_weekdays_text_short_array);

        boolean[] workdays = {true, true, true, true, true, false, false};
        boolean[] everyDays = {true, true, true, true, true, true, true};

        String workdaysText = context.getResources().getString(R.string.haf_push_repeat_short_monday_to_friday);
        for (int i = 0; i < 7; i++) {
            if (workdays[i] != weekdays[i]) {
                workdaysText = "";
                break;
            }
        }
        sb.append(workdaysText);
        if (sb.length() == 0) {
            String everydayText = context.getResources().getString(R.string.haf_push_repeat_short_every_day);
            for (int i = 0; i < 7; i++) {
                if (everyDays[i] != weekdays[i]) {
                    everydayText = "";
                    break;
                }
            }
            sb.append(everydayText);
        }
        if (sb.length() == 0) {
            for (int i = 0; i < weekdays.length; i++) {
                if (weekdays[i]) {
                    sb.append(sb.length() == 0 ? "" : ", ");
                    sb.append(weekdayNames[i]);
                }
            }
        }
        if (departureFilter != null) {
            if (sb.length() == 0) {
                sb = new StringBuilder(StringUtils.getNiceDate(context, departureFilter, true, DateFormatType.NORMAL));
            }
            sb.append(", ");
            sb.append(StringUtils.getNiceTime(context, departureFilter));
        }

        if (push instanceof IntervalPushAbo && ((IntervalPushAbo) push).getReqParams().duration > 0 && departureFilter != null) {
            sb.append("-");
            DepartureFilter departureFilterEndTime = new DepartureFilter(departureFilter);
            departureFilterEndTime.addMinutes(((IntervalPushAbo) push).getReqParams().duration);
            sb.append(StringUtils.getNiceTime(context, departureFilterEndTime));
        }
        else if (push instanceof JourneyPushAbo) {
            sb.append(", ");
            sb.append(((JourneyPushAbo) push).getJourney().getProduct().name);
        }

        sb.append(getChannelNames(context, push));

        return sb.toString();
    }

    /**
     * Returns the numeric constant which identifies the type of a {@link PushAbo}.
     *
     * @param push The {@link PushAbo} for which the type will be detected.
     * @return 1 for connection, 2 for interval, 4 for journey and 8 for region pushes, otherwise 0.
     */
    public static int getModeForAbo(PushAbo push) {
        if (push instanceof ConnectionPushAbo) {
            return 1;
        }
        else if (push instanceof IntervalPushAbo) {
            return 2;
        }
        else if (push instanceof JourneyPushAbo) {
            return 4;
        }
        else if (push instanceof RegionPushAbo) {
            return 8;
        }
        return 0;
    }

    /**
     * Shows a message indicating that data is missing to activate a {@link PushAbo}.
     *
     * @param context An {@link Context} to access the string resources.
     * @param isLong  If true the message is shown as a toast, otherwise as a dialog.
     */
    public static void showMissingDataMessage(Context context, boolean isLong) {
        if (isLong) {
            UiUtils.showToast(context, R.string.haf_error_push_missing_data);
        }
        else {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
            errorDialog.setMessage(R.string.haf_error_push_missing_data);
            errorDialog.setPositiveButton(R.string.haf_ok, null);
            errorDialog.show();
        }
    }

}
