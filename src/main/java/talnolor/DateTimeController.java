/*
 * Links a date-and-time button to a request's time. A click opens a settings dialog preloaded with
 * the proxy's time, the request options and the now and auto-update flags. Confirming writes
 * departure or arrival into the options, stores the time through the proxy, queues a UI refresh
 * and notifies the sort-order listener if one is set. Instances come from a Builder whose proxy
 * must not be null.
 */
package talnolor;

import de.talnolor.app.MainConfig;
import android.content.Context;
import android.view.View;

import de.talnolor.data.DepartureFilter;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;

public final class DateTimeController {
    public final Context context;
    public final DateTimeProxy proxy;
    public final BaseFragment requester;
    public final ActionListener sortOrder;
    public final RequestFilter filter;
    public final boolean retryEnabled;
    public DateTimeButton dateTimeButton;
    public boolean nowMode = true;
    public boolean autoUpdate = true;
    public boolean shortDate = false;

    /**
     * Fields are copied from the builder once; the UI refresh is queued only after all of them are
     * set.
     */
    public DateTimeController(final Builder builder) {
        if (builder.proxy == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }

        context = builder.context;
        requester = builder.requester;
        proxy = builder.proxy;
        filter = builder.filter;
        retryEnabled = builder.retryEnabled;
        sortOrder = builder.sortOrder;

        updateUi();
    }

    /**
     * Null is stored as given unless REQUEST_NOW_SETS_NOW_MODE is false (it defaults to true);
     * then an empty DepartureFilter replaces it.
     */
    public final void setTime(DepartureFilter departureFilter) {
        if (departureFilter == null && !MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            proxy.setTime(new DepartureFilter());
        } else {
            proxy.setTime(departureFilter);
        }
        updateUi();
    }

    public final void updateUi() {
        AppUtils.runOnUiThread(new ViewUpdateRunnable(3, this));
    }

    public final class ShowDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog gets the flag values as they are at click time, and its answer comes back
            // through a DialogListener.
            SettingsDialog cd = new SettingsDialog(context, new DialogListener(this), proxy.getTime(), filter.getOptions());
            cd.nowMode = nowMode;
            cd.autoUpdate = autoUpdate;
            cd.setup();
            cd.show();
        }
    }

    /** The dialog's answer: departure or arrival and the time go to the request, then the sort order hears of it. */
    public final class DialogListener implements SettingsDialog.Callback {
        public final ShowDialogClickListener source;

        public DialogListener(ShowDialogClickListener source) {
            this.source = source;
        }

        @Override
        public void onConfirmed(DepartureFilter time, boolean departure) {
            // The direction goes into the options before setTime, so both are in place before the
            // sort-order listener runs.
            filter.getOptions().setDeparture(departure);
            setTime(time);
            if (sortOrder != null) {
                sortOrder.onAction();
            }
        }
    }

    /**
     * Collects constructor inputs; sortOrder may stay null, and retryEnabled defaults to false.
     */
    public final static class Builder {
        public final Context context;
        public BaseFragment requester;
        public RequestFilter filter;
        public ActionListener sortOrder = null;
        public DateTimeProxy proxy;
        public boolean retryEnabled = false;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
