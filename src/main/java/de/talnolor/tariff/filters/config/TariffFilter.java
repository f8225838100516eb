/*
 * Describes one tariff filter as read from JSON: a category, a default option, how it is shown,
 * the list of options and whether it is persistent. The fields are only read through getters.
 */
package de.talnolor.tariff.filters.config;

import de.talnolor.proguard.KeepFields;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@KeepFields
public class TariffFilter {

    private String category;
    /**
     * "default" is a Java keyword and cannot be a field name, so Gson maps that JSON key onto this
     * field.
     */
    @SerializedName("default")
    private String defaultOption;
    private Appearance appearance;
    private List<String> options;
    /**
     * Stays false unless the data sets it.
     */
    private boolean persistent = false;

    /** How the filter is shown: a selection dialog or a two-way switch. */
    public enum Appearance { SELECT, SWITCH }

    public final Appearance getAppearance() {
        return appearance;
    }

    public final String getCategory() {
        return category;
    }

    public final String getDefaultOption() {
        return defaultOption;
    }

    public final List<String> getOptions() {
        return options;
    }

    public final boolean isPersistent() {
        return persistent;
    }

}
