package de.talnolor.tariff.filters.config;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.proguard.KeepFields;

/**
 * The tariff list's filters (raw resource haf_config_tariff_filter): rows of filters, each filter a
 * category with its options.
 */
@KeepFields
public class TariffFilterConfig {

    @SerializedName("rows")
    private List<List<TariffFilter>> filterRows = new ArrayList<>();

    public static InputStream openStream(Context context) {
        return context.getResources().openRawResource(R.raw.haf_config_tariff_filter);
    }

    public final List<List<TariffFilter>> getFilterRows() {
        return filterRows;
    }

    public final List<List<TariffFilter>> filterRows() {
        return getFilterRows();
    }
}
