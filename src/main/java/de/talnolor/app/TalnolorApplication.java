package de.talnolor.app;

import android.app.Application;

import androidx.work.Configuration;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.utils.AppUtils;

import talnolor.AppConfig;
import talnolor.ConfigProperties;
import talnolor.EosTicketing;
import talnolor.PreferencesProvider;

/**
 * The application: sets up the app-wide helpers, the stores and the configuration
 * (raw resource haf_config_merge) before any screen starts. WorkManager (e.g. a notification's
 * "pause today") takes its configuration from here when it is first asked for.
 */
public class TalnolorApplication extends Application implements Configuration.Provider {

    /** A drawer menu handed in from outside the app's menu XML (the activity prefers it); none is set in this app. */
    private static NavigationMenuProvider externalMenuProvider;

    public static NavigationMenuProvider getExternalMenuProvider() {
        return externalMenuProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        PreferencesProvider.init(this);
        AppConfig.instance = new AppConfig(this, new ConfigProperties(this));
        MainConfig.instance = AppConfig.instance;
        EosTicketing.install();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
