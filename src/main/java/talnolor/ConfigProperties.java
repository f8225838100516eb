/*
 * Loads a merged properties resource once and serves string lookups with a fallback. Construction
 * throws IllegalStateException when the read gives null, so a built instance always holds a
 * non-null table.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import java.io.Serializable;
import java.util.Properties;

public final class ConfigProperties implements Serializable {
    public final Properties properties;

    public ConfigProperties(Context context) {
        Properties readResourceTable = AppUtils.readResourceTable(context, "haf_config_merge");
        this.properties = readResourceTable;
        if (readResourceTable == null) {
            throw new IllegalStateException("reading haf_config_merge failed");
        }
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        Properties props = this.properties;
        // containsKey decides which value is returned, so a key that is present wins over the
        // default whatever its value.
        return props.containsKey(key) ? props.getProperty(key) : defaultValue;
    }
}
