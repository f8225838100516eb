/*
 * Wraps MainConfig's string settings with an Android Context and turns them into app-facing
 * values: a numeric profile height mode, ticketing provider URLs, a versioned "what's new" URL and
 * the 24-hour clock choice. It also builds the connection request option map lazily. The first
 * getRequestOptions call parses a raw JSON resource through a Gson adapter, merges in one resource
 * per flavor and then one for the combined flavors, optimizes the result and caches it in
 * requestOptions. All resource access goes through getResources, so the context must be non-null
 * before any option parsing.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public final class AppConfig extends MainConfig {

    /**
     * Shared process-wide instance that other classes read settings from, such as
     * CurrentLocationClickListener, so it must be assigned before they run; the lint suppression
     * is needed because it holds a Context.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppConfig instance;


    public final Context context;

    /**
     * Only stores the context; no options are parsed here, so a null context fails only later,
     * when resources are first used.
     */
    public AppConfig(Context context, ConfigProperties preferences) {
        super(preferences);
        this.context = context;
        // options are loaded lazily in getRequestOptions()
        requestOptions = null;

    }


    /**
     * "WALK" gives 1 and "BIKE" gives 2; every other value gives 3, including an unset setting,
     * which reads as the empty default.
     */
    public final int getProfileHeightMode() {
        String mode = getString("PROFILE_HEIGHT_MODE", "");
        switch (mode) {
            case "WALK":
                return 1;
            case "BIKE":
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Reads numbered KEY_n/URL_n pairs from index 0 and stops at the first index where either
     * value is null or empty. With pairs 0 and 1 set and pair 2 missing, pairs 3 and above are
     * never read. A repeated key keeps the later URL.
     */
    public final HashMap<String, String> getTicketingWebProviders() {
        HashMap<String, String> result = new HashMap<>();
        String url;
        int counter = 0;
        String key = get("TICKETING_WEB_PROVIDER_KEY_" + counter);
        url = get("TICKETING_WEB_PROVIDER_URL_" + counter);
        while (key != null && !key.isEmpty() && url != null && !url.isEmpty()) {
            result.put(key, url);
            counter += 1;
            key = get("TICKETING_WEB_PROVIDER_KEY_" + counter);
            url = get("TICKETING_WEB_PROVIDER_URL_" + counter);
        }
        // Each put only replaces the value of a key already present, so the map's structure does
        // not change while its entry set is being iterated.
        for (Map.Entry<String, String> entry : result.entrySet()) {
            result.put(entry.getKey(), UrlFactory.expand(this.context, entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the raw setting, possibly null, when the URL or the version name is empty. Otherwise
     * the version replaces the placeholder and the URL is expanded against the context.
     */
    public final String getWhatsNewUrl() {
        String url = get("WHATS_NEW_URL");
        String version = AppUtils.getAppVersionName(false);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
            url = url.replace("<VERSION_NAME>", version);
            url = UrlFactory.expand(this.context, url);
        }

        return url;
    }

    /**
     * With null type and package, getIdentifier needs a fully qualified resource name, which is
     * why category comes from getResourceName. A missing resource yields id 0, which
     * parseRequestOptions maps to null, so nothing is merged for that name.
     */
    public final void addFlavorOptions(RequestOptionMap baseMap, String category, String name) {
        int optionsResId = getResources().getIdentifier(category + "_" + name,
                null, null);
        RequestOptionMap options = parseRequestOptions(optionsResId);
        if (options != null) {
            baseMap.putAll(options);
        }

    }

    /**
     * Returns null for id 0 and on any read or JSON error, which is logged, so callers must handle
     * null. try-with-resources closes the reader on both paths.
     */
    public final RequestOptionMap parseRequestOptions(int resId) {
        if (resId == 0) {
            return null;
        }

        try (Reader stream = new InputStreamReader(getResources().openRawResource(resId))) {
            GsonBuilder mapper = new GsonBuilder();
            mapper.registerTypeAdapter(RequestOptionMap.class, new RequestOptionMapAdapter());
            return mapper.create().fromJson(stream, RequestOptionMap.class);
        } catch (IOException | JsonParseException e) {
            Log.e("RequestOptions", "could not parse available options", e);
        }
        return null;
    }

    /**
     * Fails with a clear message instead of a NullPointerException when no context was given.
     */
    public final Resources getResources() {
        if (context == null) {
            throw new IllegalStateException("Context must be set for accessing Resources");
        }
        return context.getResources();
    }

    /**
     * Parses once and reuses the cached map afterwards; there is no locking around the first load.
     */
    @Override
    public final RequestOptionMap getRequestOptions() {
        if (requestOptions == null) {
            int requestOptionsResId = R.raw.haf_connection_options;
            RequestOptionMap available = parseRequestOptions(requestOptionsResId);
            // If the base resource cannot be parsed, an empty map is used and no flavor resources
            // are loaded.
            if (available == null) {
                available = new RequestOptionMap();
            } else {
                // Flavor resources are named from this full base name. With flavors ["a", "b"],
                // resources ending in _a and _b are merged first, then the one ending in _a_b.
                String category = getResources().getResourceName(requestOptionsResId);
                String[] flavorIds = AppUtils.getFlavors();
                for (String flavor : flavorIds) {
                    addFlavorOptions(available, category, flavor);
                }
                // and the combination of both (if both exists) will have the highest priority
                if (flavorIds.length > 1) {
                    // The combined name is built only when there are two or more flavors, so a
                    // single flavor is never merged twice.
                    String flavour = ByteArrayTools.toString(flavorIds, "_");
                    addFlavorOptions(available, category, flavour);
                }
                available.optimize();
            }
            requestOptions = available;
        }
        return requestOptions;
    }

    /**
     * "AUTO" defers to the device's system setting. Any other value is read as a boolean where
     * true means a 12-hour clock, so the result is its negation, and an unset value gives a
     * 24-hour clock.
     */
    @Override
    public final boolean is24HourFormat() {
        if (getString("12_HOURS_TIME", "").equals("AUTO")) {
            return DateFormat.is24HourFormat(context);
        }
        return !getBoolean("12_HOURS_TIME", false);
    }
}
