// Stand-in for the Matomo (Piwik) Android SDK's CustomVariables (not on Maven Central).
package talnolor;

import org.json.JSONArray;
import org.json.JSONObject;

/** Custom variables by slot; toString gives Matomo's JSON form {"1":["name","value"],...}. */
public final class CustomVariableList {

    private final JSONObject variables = new JSONObject();

    public CustomVariableList put(int index, String name, String value) {
        try {
            variables.put(Integer.toString(index), new JSONArray().put(name).put(value));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
