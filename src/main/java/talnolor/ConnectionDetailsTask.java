/*
 * Runs one of three deferred UI actions chosen by kind, casting the three untyped payloads to the
 * types that branch expects. Kind 0 opens a connection's details from a dialog, kind 1 routes a
 * notification action for a push subscription, and any other kind, including the 2 set by the
 * three-argument constructor, handles subscribing a connection from the details screen. The
 * payloads must match the kind, or the casts in run fail with ClassCastException.
 */
package talnolor;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.ConnectionDialog;
import de.talnolor.android.R;
import de.talnolor.data.PushSubscription;
import de.talnolor.data.push.PushManager;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.StringUtils;

public final class ConnectionDetailsTask implements Runnable {
    public final int kind; // selects the action performed in run()
    public final Object payload1; // dialog, push screen or details screen
    public final Object payload2; // connection, push id or connection
    public final Object payload3; // request, notification action or connection context

    /**
     * Callers must pair each kind with payloads of the types that the matching branch of run casts
     * them to.
     */
    public ConnectionDetailsTask(Object payload1, Object payload2, Object payload3, int kind) {
        this.kind = kind;
        this.payload1 = payload1;
        this.payload2 = payload2;
        this.payload3 = payload3;
    }

    /**
     * Shortcut for kind 2, which run handles in its default branch; the context goes into payload3
     * and the connection into payload2.
     */
    public ConnectionDetailsTask(ConnectionDetailsScreen screen, ConnectionResult ctx, Connection2 cp) {
        this.kind = 2;
        this.payload1 = screen;
        this.payload3 = ctx;
        this.payload2 = cp;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ConnectionDialog dialog = (ConnectionDialog) payload1;
                Connection2 con = (Connection2) payload2;
                ConnectionRequest request = (ConnectionRequest) payload3;
                // Dereferences the dialog so a null payload fails here with a NullPointerException
                // before any UI work is done.
                dialog.getClass();
                // A fresh navigation fragment and its stack are installed on the host first, so
                // the details screen shown further down is pushed onto that same stack.
                NavigationFragment localMapFragment = new NavigationFragment.Builder().build(dialog.host);
                StackNavigable stack = localMapFragment.createStack();
                dialog.host.setStack(stack);
                dialog.host.showFragment((BaseScreenFragment) localMapFragment, stack, 12);
                ConnectionDetailsScreen screen = new ConnectionDetailsScreen();
                Bundle args = new Bundle();
                // The request parameters are written only when a request was passed; otherwise the
                // screen gets an empty bundle.
                if (request != null) {
                    ParcelUtilsKt.putRequestParams(args, "de.talnolor.arguments.details.requestParams", request);
                }
                screen.setArguments(args);
                ComponentActivity activity = dialog.activity;
                // The connection reaches the screen's view model only when both the activity and
                // the connection exist; otherwise the screen opens without one.
                if (activity != null && con != null) {
                    ConnectionDetailsViewModel.forScreen(activity, screen).setConnection(con, null);
                }
                dialog.host.showFragment(screen, stack, 7);
                // The dialog is dismissed last, after the details screen is already showing.
                dialog.dialog.dismiss();
                break;
            case 1:
                PushScreen screen2 = (PushScreen) payload1;
                String myPushId = (String) payload2;
                String action = (String) payload3;
                screen2.getClass();
                // An unknown push id yields no subscription, and then nothing happens.
                PushSubscription subscription = PushManager.getInstance().getSubscription(myPushId);
                if (subscription != null) {
                    // Actions other than the two listed are ignored; each match posts its task to
                    // the UI thread.
                    switch (action) {
                        case "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES":
                            AppUtils.runOnUiThread(new SubscriptionMessagesTask(1, screen2, subscription));
                            break;
                        case "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS":
                            AppUtils.runOnUiThread(new SubscriptionDetailsTask(2, screen2, subscription));
                            break;
                    }
                }
                break;
            default:
                ConnectionDetailsScreen screen3 = (ConnectionDetailsScreen) payload1;
                ConnectionResult ctx = (ConnectionResult) payload3;
                Connection2 cp = (Connection2) payload2;
                // Three outcomes: if subscribing is disabled, an OK-only notice is shown; if a
                // cachedId exists, a confirmation is asked first, with OK running
                // SubscribeClickListener; otherwise subscribeInterval runs at once.
                if (screen3.subscriptionDisabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(screen3.requireContext());
                    builder.setTitle(R.string.haf_pushdialog_set_connection_alert);
                    builder.setMessage(R.string.haf_connection_subscription_disabled);
                    builder.setPositiveButton(R.string.haf_ok, new HafAlertDialogClickListener(1));
                    builder.show();
                } else if (screen3.cachedId != null) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(screen3.requireContext());
                    builder2.setTitle(R.string.haf_pushdialog_set_connection_alert);
                    String msg = StringUtils.getConSubscriptionMessage(screen3.requireContext(), screen3.cachedId);
                    builder2.setMessage(msg);
                    builder2.setPositiveButton(R.string.haf_ok, new SubscribeClickListener(screen3, ctx, cp));
                    builder2.setNegativeButton(R.string.haf_cancel, new CancelClickListener());
                    builder2.show();
                } else {
                    screen3.subscribeInterval(cp, ctx);
                }
                break;
        }
    }
}
