package de.talnolor.app;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.Locale;

/**
 * Keeps the UI in a language the app offers: when the device language is not among the config's
 * APP_LANGUAGES (':'-separated, the first is the default), the context gets the default language.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Context setupLocale(Context base) {
        if (MainConfig.instance == null) {
            return base;
        }
        String[] languages = MainConfig.instance.getStringArray("APP_LANGUAGES", "");
        if (languages.length == 0) {
            return base;
        }
        Locale current = base.getResources().getConfiguration().getLocales().get(0);
        if (Arrays.asList(languages).contains(current.getLanguage())) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(languages[0]));
        return base.createConfigurationContext(configuration);
    }
}
