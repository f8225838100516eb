/*
 * Holds the app's configuration as string properties and turns them into typed values: every
 * getter goes through get or getString to the properties, then trims, parses or falls back to a
 * default, so a malformed number or enum name yields its default instead of throwing from the
 * parse. The mode getters all derive from the one DATA_MODE value, and the refresh and
 * take-me-there switches are gated by it. The shared instance is a static field, so it must not be
 * read before the application has set it.
 */
package de.talnolor.app;

import de.talnolor.data.request.options.model.RequestOptionMap;

import talnolor.ConfigProperties;
import talnolor.ProductSettings;

/**
 * The app's configuration: the values of the raw resource {@code haf_config_merge} (a properties
 * file), read through typed accessors. {@link #instance} is set by the application at start.
 */
public class MainConfig {

    /**
     * Null until the application sets it; LocaleUtils checks for null before use, most getters'
     * callers do not.
     */
    public static MainConfig instance;

    public final ConfigProperties properties;

    /** The configured product classes (names, bits, signets) that request product filters offer. */
    public final ProductSettings productSettings;

    /** The options of connection requests; AppConfig reads them from a raw resource. */
    protected RequestOptionMap requestOptions = new RequestOptionMap();

    /**
     * Properties is assigned before ProductSettings is made, so anything it reads through this
     * config sees the values; productSettings itself is still null while that constructor runs.
     */
    public MainConfig(ConfigProperties properties) {
        this.properties = properties;
        this.productSettings = new ProductSettings(this);
    }

    /**
     * OnlineMode, AppMode, RequestMode and SearchMethod are converted from DataMode by constant
     * name, so all five enums must keep the same constant names or those getters throw
     * IllegalArgumentException.
     */
    public enum DataMode { ONLINE, OFFLINE, HYBRID }

    public enum OnlineMode { ONLINE, OFFLINE, HYBRID }

    public enum AppMode { ONLINE, OFFLINE, HYBRID }

    public enum RequestMode { ONLINE, OFFLINE, HYBRID }

    public enum SearchMethod { ONLINE, OFFLINE, HYBRID }

    public enum SearchTrigger { MANUAL_ONLY, ON_INPUT_COMPLETE }

    public enum RealtimeMode { OFF, REAL_ICON, REAL_TEXT }

    public enum LegendMode { OFF, REAL_ICON }

    public enum TariffLayoutMode { DEFAULT, SIMPLE }

    public enum TariffListMode { GROUPED, UNGROUPED, OFF }

    public enum TariffRefreshMode { NONE, TARIFF_SCREEN }

    public enum InputMode { ANY_INPUT, LIST_ONLY }

    public enum OverviewSortLayoutMode { MENU, BUTTONS }

    /**
     * Null when the key is absent, since the properties are asked with a null default.
     */
    public final String get(String key) {
        return properties.getStringOrDefault(key, null);
    }

    public final String getString(String key) {
        return get(key);
    }

    public final String getString(String key, String defaultValue) {
        return properties.getStringOrDefault(key, defaultValue);
    }

    /**
     * Blank or absent gives the default; otherwise only true, yes (any case) or 1 count as true,
     * so a set value such as on or 2 reads as false rather than as the default.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes");
    }

    /**
     * Trims before parsing, so " 12 " gives 12; an empty value, text, or a number beyond int range
     * such as 3000000000 throws NumberFormatException and yields the default.
     */
    public final int getInt(String key, int defaultValue) {
        String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A list value: its entries are separated by ':'. */
    public final String[] getStringArray(String key, String defaultValue) {
        // The default is used where the properties give none; " de : en " splits to [de, en], a
        // blank value to an empty array, and "de::en" keeps an empty middle entry.
        String value = getString(key, defaultValue);
        if (value == null || value.trim().isEmpty()) {
            return new String[0];
        }
        return value.trim().split("\\s*:\\s*");
    }

    /**
     * Matches the trimmed value against the exact, case-sensitive constant name, so real_text
     * falls back to the default; the enum type comes from defaultValue, which therefore must not
     * be null when the key is set.
     */
    public final <E extends Enum<E>> E getEnumValue(String key, E defaultValue) {
        String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), value.trim());
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /** The values are read when the configuration is made (ConfigProperties), so all are loaded here. */
    public final void ensureLoaded() {
    }

    /**
     * Returns the field itself, not a copy, so changes made by one caller are seen by every later
     * caller.
     */
    public RequestOptionMap getRequestOptions() {
        return requestOptions;
    }

    /**
     * Inverts 12_HOURS_TIME: unset or false means 24-hour time.
     */
    public boolean is24HourFormat() {
        return !getBoolean("12_HOURS_TIME", false);
    }

    public final DataMode getDataMode() {
        return getEnumValue("DATA_MODE", DataMode.ONLINE);
    }

    public final OnlineMode getOnlineMode() {
        return OnlineMode.valueOf(getDataMode().name());
    }

    public final AppMode getAppMode() {
        return AppMode.valueOf(getDataMode().name());
    }

    public final RequestMode getRequestMode() {
        return RequestMode.valueOf(getDataMode().name());
    }

    public final SearchMethod getSearchMethod() {
        return SearchMethod.valueOf(getDataMode().name());
    }

    public final RealtimeMode getRealtimeMode() {
        return getEnumValue("REALTIME_MODE", RealtimeMode.REAL_TEXT);
    }

    public final LegendMode getLegendMode() {
        return getEnumValue("LEGEND_MODE", LegendMode.OFF);
    }

    public final TariffLayoutMode getTariffLayoutMode() {
        return getEnumValue("TARIFF_LAYOUT_MODE", TariffLayoutMode.DEFAULT);
    }

    public final TariffRefreshMode getTariffRefreshMode() {
        return getEnumValue("TARIFF_REFRESH_MODE", TariffRefreshMode.NONE);
    }

    public final int getHeaderStyle() {
        return getInt("REQUEST_HEADER_STYLE", 3);
    }

    public final int getNavigationMode() {
        return getInt("NAVIGATION_MODE", 0);
    }

    public final boolean isTakeMeThereEnabled() {
        return getBoolean("TAKEMETHERE_ENABLED", true);
    }

    /**
     * ONLINE and HYBRID keep the configured switch; only OFFLINE turns it off.
     */
    public final boolean shouldUseTakeMeThere() {
        return isTakeMeThereEnabled() && getDataMode() != DataMode.OFFLINE;
    }

    public final int takeMeThereStyle() {
        return getInt("TAKEMETHERE_STYLE", 2);
    }

    /** Push kinds as bits: 1 connection, 2 interval, 4 journey, 8 region, 16 line. */
    public final boolean hasPushFeature(int pushType) {
        // Tests the given bits against the mask, e.g. PUSH_FEATURES=5 gives true for 1 and 4 and
        // false for 2; a combined argument such as 3 is true if either bit is set.
        return (getInt("PUSH_FEATURES", 0) & pushType) != 0;
    }

    public final boolean isPushAvailable() {
        return getInt("PUSH_FEATURES", 0) != 0;
    }

    /** Features as bits: 1 tariffs, 2 maps, 4 push, 8 tracking. */
    public final boolean isFeatureEnabled(int feature) {
        return (getInt("FEATURES", 0) & feature) != 0;
    }

    public final boolean isTrackingEnabled() {
        // Bit 8, e.g. FEATURES=10 enables maps and tracking.
        return isFeatureEnabled(8);
    }

    public final int getConnectionGroupMode() {
        return getInt("CONNECTION_GROUP_MODE", 0);
    }

    public final boolean isConnectionSearchDisabled() {
        return getBoolean("CONNECTION_SEARCH_DISABLED", false);
    }

    public final boolean isStationTableForAllLocations() {
        return getBoolean("STATIONTABLE_FOR_ALL_LOCATIONS", false);
    }

    public final boolean isStartForAllLocationTypes() {
        return getBoolean("START_FOR_ALL_LOCATION_TYPES", false);
    }

    public final boolean showsLocationNames() {
        return getBoolean("SHOW_LOCATION_NAMES", false);
    }

    public final boolean isMultiDeparture() {
        return getBoolean("STATIONTABLE_MULTI_DEPARTURE", false);
    }

    public final boolean isTypeFilterEnabled() {
        return getBoolean("STATIONTABLE_TYPE_FILTER", false);
    }

    /**
     * Reads the same key as hideStopsWithoutTimes, so both always agree.
     */
    public final boolean isStopFilterEnabled() {
        return getBoolean("HIDE_STOPS_WITHOUT_TIMES", false);
    }

    public final boolean hideStopsWithoutTimes() {
        return getBoolean("HIDE_STOPS_WITHOUT_TIMES", false);
    }

    public final boolean hideUnlabeledStops() {
        return getBoolean("MAP_HIDE_UNLABELED_STOPS", false);
    }

    public final boolean useServerProgress() {
        return getBoolean("PERL_USE_SERVER_PROGRESS", false);
    }

    /**
     * OFFLINE turns refresh off before REFRESH_ENABLED is read, and the button, swipe, auto and
     * journey switches below all require this, so in offline mode none of them is on whatever
     * their own keys say.
     */
    public final boolean isRefreshEnabled() {
        return getDataMode() != DataMode.OFFLINE && getBoolean("REFRESH_ENABLED", true);
    }

    public final boolean isRefreshButtonEnabled() {
        return isRefreshEnabled() && getBoolean("REFRESH_BUTTON", true);
    }

    public final boolean isSwipeRefreshEnabled() {
        return isRefreshEnabled() && getBoolean("REFRESH_SWIPE", true);
    }

    /**
     * Same result as isSwipeRefreshEnabled; both read REFRESH_SWIPE.
     */
    public final boolean isPullToRefreshEnabled() {
        return isSwipeRefreshEnabled();
    }

    public final boolean isAutoRefreshEnabled() {
        return isRefreshEnabled() && getBoolean("REFRESH_AUTO", false);
    }

    public final boolean isJourneyRefreshEnabled() {
        return isRefreshEnabled() && getBoolean("JOURNEY_REFRESH", true);
    }

    public final int getViaCount() {
        return getInt("CONNECTION_OPTIONS_VIA_COUNT", 1);
    }

    public final int getAntiViaCount() {
        return getInt("CONNECTION_OPTIONS_ANTIVIA_COUNT", 0);
    }

    /**
     * Equals the via count, read from CONNECTION_OPTIONS_VIA_COUNT.
     */
    public final int getIntermediateStopCount() {
        return getViaCount();
    }
}
