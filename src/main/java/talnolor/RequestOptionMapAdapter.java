/*
 * Gson deserializer that turns a JSON object of option definitions into a RequestOptionMap under
 * the same keys. readOption reads each definition's common fields, converts raw values through
 * value(), and then picks the option class by type. Malformed input throws from Gson, from a cast
 * or from a missing field; nothing is skipped.
 */
package talnolor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a {@link RequestOptionMap} from JSON: an object of options by key, each with "type" (BOOL,
 * INT or ENUM), "default", optional "persistDefault", "min"/"max" (INT), "values" (ENUM),
 * "constraint" {option, value} and "trigger" [{triggerValue, option, value}].
 */
public final class RequestOptionMapAdapter implements JsonDeserializer<RequestOptionMap> {

    /**
     * The root and every entry's value must be JSON objects, or getAsJsonObject throws an
     * IllegalStateException.
     */
    @Override
    public RequestOptionMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RequestOptionMap map = new RequestOptionMap();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), readOption(entry.getKey(), entry.getValue().getAsJsonObject()));
        }
        return map;
    }

    private static RequestOption<?> readOption(String key, JsonObject o) {
        // A missing type means BOOL, so {"default": true} becomes a BoolRequestOption.
        String type = o.has("type") ? o.get("type").getAsString() : "BOOL";
        boolean persistDefault = o.has("persistDefault") && o.get("persistDefault").getAsBoolean();
        RequestOption.Constraint constraint = null;
        if (o.has("constraint")) {
            JsonObject c = o.getAsJsonObject("constraint");
            // The constraint's value may be a Boolean, an Integer or a String, as converted by
            // value().
            constraint = new RequestOption.Constraint(c.get("option").getAsString(), value(c.get("value")));
        }
        List<RequestOption.Trigger> trigger = null;
        if (o.has("trigger")) {
            trigger = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("trigger")) {
                JsonObject t = e.getAsJsonObject();
                // Each trigger element must be an object; the triggers keep their array order.
                trigger.add(new RequestOption.Trigger(value(t.get("triggerValue")), t.get("option").getAsString(), value(t.get("value"))));
            }
        }
        // A missing default gives null. A default of the wrong kind fails at the cast below: an
        // INT with default "3" throws a ClassCastException.
        Object defaultValue = value(o.get("default"));
        switch (type) {
            case "BOOL":
                return new BoolRequestOption(key, (Boolean) defaultValue, persistDefault, constraint, trigger);
            case "INT":
                // Missing bounds fall back to the full int range, so they impose no limit.
                return new IntRequestOption(key, (Integer) defaultValue, persistDefault, constraint, trigger,
                        o.has("min") ? o.get("min").getAsInt() : Integer.MIN_VALUE,
                        o.has("max") ? o.get("max").getAsInt() : Integer.MAX_VALUE);
            case "ENUM":
                // ENUM requires a values array; without one, values is null and size() throws.
                JsonArray values = o.getAsJsonArray("values");
                String[] names = new String[values.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = values.get(i).getAsString();
                }
                return new EnumerableRequestOption(key, (String) defaultValue, persistDefault, constraint, trigger, names);
            default:
                // An unknown type such as "FLOAT" fails, and the message names both the type and
                // the key.
                throw new JsonParseException("unknown option type " + type + " of " + key);
        }
    }

    /** A JSON value as the options hold it: Boolean, Integer or String; null stays null. */
    private static Object value(JsonElement e) {
        // A JSON null and an absent key both give null.
        if (e == null || e.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            // Every number is read as an int, so numeric values always come out as Integer.
            return p.getAsInt();
        }
        // Any other primitive becomes a String; an array or object throws in getAsJsonPrimitive.
        return p.getAsString();
    }
}
