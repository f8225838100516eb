package de.talnolor.tariff.filters.config;

import de.talnolor.proguard.KeepFields;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@KeepFields
public class TariffFilter {

    private String category;
    @SerializedName("default")
    private String defaultOption;
    private TariffFilterAppearance appearance;
    private List<String> options;
    private boolean persistent = false;

    public final TariffFilterAppearance getAppearance() {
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
