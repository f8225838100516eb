package talnolor;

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

    public final Converter uiDefinitions;

    public OptionUiProvider(RequestOptionMap options) {
        ConverterBuilder converterBuilder = new ConverterBuilder();
        TypeCapture listType = new OptionUiListType();
        converterBuilder.registerAdapter(new FilteredOptionUiDeserializer(options), listType.type);
        this.uiDefinitions = converterBuilder.create();
    }

    public static final class FilteredOptionUiDeserializer implements JsonTreeDeserializer<List<OptionUiDefinition>> {

        public final Map<String, RequestOption<?>> optionsByKey;

        public FilteredOptionUiDeserializer(RequestOptionMap optionsByKey) {
            this.optionsByKey = optionsByKey;
        }

        @Override
        public final Object deserialize(JsonElement json, Type type, DelegatingTypeAdapter.ValueReader reader) {
            JsonArray jsonArray = json.asArray();
            List<OptionUiDefinition> optionUiDefinitions = new ArrayList<>(jsonArray.size());
            for (JsonElement jsonElement : jsonArray) {
                JsonObject jsonObject = jsonElement.asObject();
                String typeName = BagAccessor.getString(jsonObject, "type");
                Class<? extends OptionUiDefinition> definitionClass;
                if (typeName == null || typeName.equals("OPTION")) {
                    definitionClass = OptionUiElement.class;
                } else if (typeName.equals("GROUP")) {
                    definitionClass = OptionUiGroup.class;
                } else {
                    definitionClass = OptionUiDefinition.class;
                }
                OptionUiDefinition uiDefinition = (OptionUiDefinition) reader.readValue(jsonElement, definitionClass);
                boolean retainDefinition;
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
                        retainDefinition = optionsByKey.containsKey(key);
                        break;
                    case GROUP:
                        OptionUiGroup optionUiGroup = (OptionUiGroup) uiDefinition;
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
