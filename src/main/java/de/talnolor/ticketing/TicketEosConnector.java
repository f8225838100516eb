/*
 * Abstract entry point to a ticketing backend that the app drives without knowing its
 * implementation. It covers setup (initialize, initTracking), login state, backend selection,
 * access tokens, customer data and a namespaced key-value customer storage. It also includes the
 * screens for products, purchased tickets, settings and the ticket tab view. Listeners and
 * receivers registered through the add methods can be removed with their remove counterparts.
 * Methods returning Object and taking a Continuation are Kotlin suspend functions as seen from
 * Java.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import de.talnolor.data.TariffProductData;

import talnolor.AccessTokenCallback;
import kotlin.coroutines.Continuation;
import talnolor.CustomerDataCallback;
import talnolor.CustomerStorageDeleteCallback;
import talnolor.CustomerStorageReadCallback;
import talnolor.CustomerStorageSaveCallback;
import talnolor.ExternalProductReceiver;
import talnolor.Tracker;

import java.util.List;

public abstract class TicketEosConnector {

    /**
     * Tab indices accepted by showTicketsScreen, starting at 0 for all tickets.
     */
    public static final int TICKETS_ALL = 0;
    public static final int TICKETS_PURCHASED = 1;
    public static final int TICKETS_SUGGESTIONS = 2;
    public static final int TICKETS_FAVORITES = 3;
    public static final int TICKETS_BUY = 4;
    public static final int TICKETS_DASHBOARD = 5;

    /**
     * The shared Companion instance has no members here.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

    }

    public abstract void addExternalProductReceiver(ExternalProductReceiver receiver);

    public abstract void addLoginEventListener(EosLoginEventListener listener);

    public abstract void addPurchaseEventListener(EosPurchaseEventListener listener);

    public abstract int getBackPressResultCode();

    public abstract String getCurrentUser(Context context);

    /**
     * Storage entries are addressed by namespace plus key. Results of delete, read and save are
     * delivered through the callback, not returned.
     */
    public abstract void deleteFromCustomerStorage(Context context, String namespace, String key, CustomerStorageDeleteCallback callback);

    public abstract void getCustomerData(Context context, CustomerDataCallback callback);

    public abstract int getRequestCode();

    public abstract String getSelectedBackend(Context context);

    /**
     * Suspends and yields the list of valid tickets as strings.
     */
    public abstract Object getValidTicketsList(Context context, Continuation<? super List<String>> continuation);

    public abstract void getFromCustomerStorage(Context context, String namespace, String key, CustomerStorageReadCallback callback);

    public abstract boolean hasFeatureBackendSelectableByUser();

    public abstract void initTracking(Context context, Tracker tracker, String trackingKey);

    public abstract void initialize(Context context, String baseUrl, String clientId, String language, boolean debug);

    public abstract boolean isBackendSelectionRequired(Context context);

    /**
     * Suspends and yields whether the given tariff product can be bought as a ticket.
     */
    public abstract Object isTicketAvailable(Context context, TariffProductData tariffProductData, Continuation<? super Boolean> continuation);

    public abstract boolean isUserLoggedIn(Context context);

    public abstract void removeExternalProductReceiver(ExternalProductReceiver receiver);

    public abstract void removeLoginEventListener(EosLoginEventListener listener);

    /**
     * The token for the given scope is delivered through the callback.
     */
    public abstract void requestAccessToken(Context context, String scope, AccessTokenCallback callback);

    public abstract void saveIntoCustomerStorage(Context context, String namespace, String key, String value, CustomerStorageSaveCallback callback);

    public abstract boolean showBackendSelectionDialog(Context context, boolean cancelable, DialogInterface.OnDismissListener onDismissListener);

    public abstract void showLoginScreen(Activity activity, boolean standalone);

    public abstract void showPersonalDataScreen(Activity activity, boolean standalone);

    public abstract void showProduct(Activity activity, TariffProductData tariffProductData, boolean standalone);

    public abstract void showProductListScreenByCategoryId(Activity activity, boolean standalone, String categoryId, String title);

    public abstract void showPurchasedTicket(Context context, String ticketId);

    public abstract void showSettingsScreen(Activity activity, boolean standalone);

    public abstract void showTicketListScreen(Activity activity, boolean standalone);

    /**
     * ticketsTab is one of the TICKETS_ constants above.
     */
    public abstract void showTicketsScreen(Activity activity, int ticketsTab);

    public abstract void showXiXoDashboard(Context context);
}
