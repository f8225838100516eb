/*
 * Static helpers that keep the application context from init and a main-thread Handler; isDebug
 * and isLibrary give false and getAppVersionName gives null until init has run. All other methods
 * take the Context or Activity they act on. Settings such as flavors, protocol version, rotation
 * and dark mode come from MainConfig.instance, with the defaults given in each call.
 */
package de.talnolor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import de.talnolor.app.MainConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * App-wide helpers: the main thread, keyboard, permissions, app version and the system apps
 * (dialer, mail, store, settings). {@link #init} is called by the application at start.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * getApplicationContext is kept, so this static field holds no activity.
     */
    private static Context appContext;

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread, so the task runs after the current message, not
        // at once.
        mainHandler.post(runnable);
    }

    /** Runs the task on the main thread and returns when it has run. */
    public static void runOnUiThreadAndWait(Runnable runnable) {
        // On the main thread, posting and then waiting would block the very thread that must run
        // the task, so it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(() -> {
            try {
                runnable.run();
            } finally {
                // Counted down in finally, so the waiting thread is released even when the task
                // throws.
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // When interrupted the caller returns without waiting further and keeps its interrupt
            // flag; the posted task may still run afterwards.
            Thread.currentThread().interrupt();
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first because the input method attaches to the focused view.
        view.requestFocus();
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isDebug() {
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when this code runs inside another app (its package is not the app's own one). */
    public static boolean isLibrary() {
        return appContext != null && !"de.talnolor.android".equals(appContext.getPackageName());
    }

    /** The version name; with {@code withCode} the version code is added, e.g. "1.2 (12)". */
    public static String getAppVersionName(boolean withCode) {
        if (appContext == null) {
            return null;
        }
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return withCode ? info.versionName + " (" + info.getLongVersionCode() + ")" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The build flavours of this app (config key APP_FLAVORS, ':'-separated). */
    public static String[] getFlavors() {
        return MainConfig.instance.getStringArray("APP_FLAVORS", "");
    }

    /** The HCI protocol version the server speaks, e.g. "1.66". */
    public static String getHciVersion() {
        return MainConfig.instance.getString("HCI_VERSION", "1.66");
    }

    public static double getHciVersionCode() {
        try {
            return Double.parseDouble(getHciVersion());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Only the INTERNET capability is checked, not whether the network has been validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void openSystemPermissionSettingsForApp(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the store page of the app; {@code newTask} starts it in a task of its own. */
    public static void openPlayStoreForApp(Activity activity, String packageName, boolean newTask) {
        // The market scheme is handled by the store app; when no app takes it, the store's web
        // page opens instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (newTask) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(web);
        }
    }

    /** Starts the dialer with the number; false when no app can dial. */
    public static boolean dialPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // resolveActivity is null when no installed app handles ACTION_DIAL; then nothing is
        // started.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean isSMSAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // Both the telephony feature and an app that takes smsto: are required.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens a mail app with the recipient (may be empty) and the text. */
    public static void sendMessage(Context context, String recipient, String text) {
        // The recipient is appended as given; an empty one gives just "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Having no mail app is only logged; the caller gets no signal.
            Log.w(TAG, "no app to send a message", e);
        }
    }

    /** Reads the raw resource of that name as a properties table; null when it can't be read. */
    public static Properties readResourceTable(Context context, String name) {
        // getIdentifier returns 0 when no raw resource has that name.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        // The stream is closed by try-with-resources; a read failure is logged and gives null.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            Log.e(TAG, "could not read " + name, e);
            return null;
        }
    }

    public static int obtainResourceIdFromAttribute(Context context, int attribute) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attribute});
        try {
            // 0 when the theme does not set the attribute to a resource.
            return a.getResourceId(0, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if getResourceId throws.
            a.recycle();
        }
    }

    public static String getFileProviderAuthority(Context context) {
        // Package name plus ".fileprovider"; a FileProvider used with these files must be
        // registered under this same authority.
        return context.getPackageName() + ".fileprovider";
    }

    /** A new empty JPEG file in the cache folder {@code dirName}. */
    public static File createImageFile(Context context, String dirName) throws IOException {
        File dir = new File(context.getCacheDir(), dirName);
        // An existing folder is not treated as a failed mkdirs; only a folder that can't be made
        // throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The stamp is only to the second; createTempFile adds its own unique part between prefix
        // and suffix, so calls within one second still get distinct files.
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    /** Phones stay in portrait unless the config allows rotation; tablets rotate freely. */
    public static void configureRotation(Activity activity) {
        // Screen size LARGE or XLARGE counts as a tablet.
        boolean tablet = (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (!tablet && !MainConfig.instance.getBoolean("ALLOW_SCREEN_ROTATION", false)) {
            // Otherwise the requested orientation is left as it is.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Applies the dark-mode setting (config DARKMODE: ON, OFF or SYSTEM) where the app offers it. */
    public static void setDarkmodeIfAvailable(Activity activity) {
        // Any value other than ON or SYSTEM falls to the default branch and turns night mode off.
        String mode = MainConfig.instance.getString("DARKMODE", "OFF");
        int nightMode;
        switch (mode) {
            case "ON":
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case "SYSTEM":
                nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
            default:
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        }
        // Set only on change, since a new default night mode makes AppCompat recreate its running
        // activities.
        if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
            AppCompatDelegate.setDefaultNightMode(nightMode);
        }
    }
}
