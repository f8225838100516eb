/*
 * Describes a Boolean option value by turning one of the UI element's resource names into text.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.TalnolorTextUtils;

import talnolor.RequestParams2;

/**
 * OptionDescriptionProvider for boolean-typed RequestOptions.
 * Uses the value description matching the option's value, falling back
 * to the option's name when the value is "true".
 */
public class BoolOptionDescriptionProvider extends SingleOptionDescriptionProvider {


    public BoolOptionDescriptionProvider(Context context, OptionUiElement option, RequestParams2 optionsHolder) {
        super(context, option, optionsHolder);
    }

    @Override
    public final String getDescription(final Context context, final OptionUiElement uiElement, final RequestParams2 optionsHolder) {
        Object value = optionsHolder.getOptionValue(uiElement.getOptionKey(), false);
        // A value that is not a Boolean, including null, yields an empty description.
        if(!(value instanceof Boolean)){
            return "";
        }

        String key = null;
        // For true, the second value description is used if at least two exist, otherwise the name
        // id. For false, the first value description is used if any exists, otherwise key stays
        // null. For example, descriptions {"a","b"} pick "b" for true and "a" for false.
        if((Boolean)value){
            if(uiElement.getValueDescriptions() != null && uiElement.getValueDescriptions().length > 1){
                key = uiElement.getValueDescriptions()[1];
            } else {
                key = uiElement.getNameId();
            }
        } else {
            if(uiElement.getValueDescriptions() != null && uiElement.getValueDescriptions().length > 0){
                key = uiElement.getValueDescriptions()[0];
            }
        }

        // The resource named by key is looked up, with "" as the fallback.
        return TalnolorTextUtils.getResourceStringByName(context, key, "");
    }

}
