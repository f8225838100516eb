/*
 * Builds a Gson instance whose deserializer for lists of option UI definitions drops entries the
 * current setup cannot offer. Each JSON array element is mapped to a concrete definition class by
 * its "type" string and deserialized through the Gson context. The element is then kept or
 * discarded by its reported type. Via and anti-via entries need a positive count in MainConfig,
 * and the line filter needs a config flag. Options need a matching key in the supplied option map,
 * and groups need at least one child.
 */
package talnolor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OptionUiProvider {

    public final Gson uiDefinitions;

    public OptionUiProvider(RequestOptionMap options) {
        GsonBuilder converterBuilder = new GsonBuilder();
        TypeToken<List<OptionUiDefinition>> listType = new OptionUiListType();
        // The adapter is registered only under the type from OptionUiListType, so only conversions
        // that request that list type run this filtering deserializer.
        converterBuilder.registerTypeAdapter(listType.getType(), new FilteredOptionUiDeserializer(options));
        this.uiDefinitions = converterBuilder.create();
    }

    public static final class FilteredOptionUiDeserializer implements JsonDeserializer<List<OptionUiDefinition>> {

        public final Map<String, RequestOption<?>> optionsByKey;

        public FilteredOptionUiDeserializer(RequestOptionMap optionsByKey) {
            this.optionsByKey = optionsByKey;
        }

        @Override
        public final List<OptionUiDefinition> deserialize(JsonElement json, Type type, JsonDeserializationContext reader) {
            // Gson throws when the JSON is not an array, and likewise at the next step when an
            // element is not an object.
            JsonArray jsonArray = json.getAsJsonArray();
            List<OptionUiDefinition> optionUiDefinitions = new ArrayList<>(jsonArray.size());
            for (JsonElement jsonElement : jsonArray) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String typeName = BagAccessor.getString(jsonObject, "type");
                Class<? extends OptionUiDefinition> definitionClass;
                // A missing type falls back to a plain option element, and an unrecognised type
                // name deserializes as the base definition class.
                if (typeName == null || typeName.equals("OPTION")) {
                    definitionClass = OptionUiElement.class;
                } else if (typeName.equals("GROUP")) {
                    definitionClass = OptionUiGroup.class;
                } else {
                    definitionClass = OptionUiDefinition.class;
                }
                // The element is deserialized as a single definition class, not the registered
                // list type, so Gson's normal mapping applies here instead of this deserializer.
                OptionUiDefinition uiDefinition = (OptionUiDefinition) reader.deserialize(jsonElement, definitionClass);
                boolean retainDefinition;
                // The decision uses the definition's getType result rather than the raw string,
                // and any type not listed here is always kept.
                switch (uiDefinition.getType()) {
                    case VIA:
                        retainDefinition = MainConfig.instance.getViaCount() > 0;
                        break;
                    case ANTI_VIA:
                        retainDefinition = MainConfig.instance.getAntiViaCount() > 0;
                        break;
                    case LINE_FILTER:
                        retainDefinition = MainConfig.instance.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
                        break;
                    case OPTION:
                        String key = ((OptionUiElement) uiDefinition).getOptionKey();
                        // An option is kept only if its key exists in the map given to the
                        // constructor, so options unknown to that map vanish from the UI list.
                        retainDefinition = optionsByKey.containsKey(key);
                        break;
                    case GROUP:
                        OptionUiGroup optionUiGroup = (OptionUiGroup) uiDefinition;
                        // A group is kept only if it has at least one child.
                        retainDefinition = optionUiGroup.getChildren().size() > 0;
                        break;
                    default:
                        retainDefinition = true;
                }
                if (retainDefinition) {
                    optionUiDefinitions.add(uiDefinition);
                }
            }
            return optionUiDefinitions;
        }
    }
}
