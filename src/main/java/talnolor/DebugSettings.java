package talnolor;

/**
 * Developer settings (e.g. a fake GPS position: gps_fake_enable, gps_fake_lat, gps_fake_lon), kept in
 * the store "debug_settings".
 */
public final class DebugSettings {

    private DebugSettings() {
    }

    public static String getValue(String key) {
        return PreferencesProvider.getStore("debug_settings").get(key);
    }

    public static boolean isEnabled(String key) {
        String value = getValue(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
