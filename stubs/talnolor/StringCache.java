// Stand-in for the Matomo (Piwik) Android SDK's TrackMe (not on Maven Central): the parameters of one request.
package talnolor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Request parameters by index; NAMES gives each index its Matomo HTTP API name. */
public final class StringCache {

    static final String[] NAMES = new String[40];

    static {
        NAMES[0] = "idsite";
        NAMES[1] = "rec";
        NAMES[2] = "action_name";
        NAMES[3] = "url";
        NAMES[5] = "_id";
        NAMES[9] = "_cvar";
        NAMES[10] = "cvar";
        NAMES[21] = "uid";
        NAMES[22] = "new_visit";
        NAMES[36] = "e_c";
        NAMES[37] = "e_a";
        NAMES[38] = "e_n";
    }

    private final String[] values = new String[NAMES.length];

    public StringCache() {
    }

    public StringCache(StringCache base) {
        System.arraycopy(base.values, 0, values, 0, values.length);
    }

    public StringCache set(int index, String value) {
        values[index] = value;
        return this;
    }

    public String get(int index) {
        return values[index];
    }

    /** Sets each value of the defaults that this request leaves empty. */
    void fillFrom(StringCache defaults) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = defaults.values[i];
            }
        }
    }

    String toQuery() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && NAMES[i] != null) {
                query.append(query.length() == 0 ? "" : "&").append(NAMES[i]).append('=')
                        .append(URLEncoder.encode(values[i], StandardCharsets.UTF_8));
            }
        }
        return query.toString();
    }
}
