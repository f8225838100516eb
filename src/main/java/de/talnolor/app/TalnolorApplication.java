package de.talnolor.app;

import android.app.Application;

import de.talnolor.utils.AppUtils;

import talnolor.AppConfig;
import talnolor.ConfigProperties;
import talnolor.PreferencesProvider;

/**
 * The application: sets up the app-wide helpers, the stores and the configuration
 * (raw resource haf_config_merge) before any screen starts.
 */
public class TalnolorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        PreferencesProvider.init(this);
        AppConfig.instance = new AppConfig(this, new ConfigProperties(this));
        MainConfig.instance = AppConfig.instance;
    }
}
