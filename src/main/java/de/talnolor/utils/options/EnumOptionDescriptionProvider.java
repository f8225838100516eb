/*
 * Describes an enumerable option as a labelled element. The label comes from RequestOptionsUtils,
 * and the value comes from the UI element's value descriptions, indexed by the value's ordinal.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.TalnolorTextUtils;

import talnolor.RequestParams2;

public class EnumOptionDescriptionProvider extends SingleOptionDescriptionProvider {


    public EnumOptionDescriptionProvider(Context context, OptionUiElement option, RequestParams2 optionsHolder) {
        super(context, option, optionsHolder);
    }

    @Override
    public final String getDescription(final Context context, final OptionUiElement uiOption, final RequestParams2 optionsHolder) {
        Object value = optionsHolder.getOptionValue(uiOption.getOptionKey(), false);
        if(value == null){
            return "";
        }

        EnumerableRequestOption requestOption = RequestOptionsUtils.getEnumOption(optionsHolder, uiOption.getOptionKey());
        // If the key is not an enumerable option, the generic single-option description from the
        // superclass is used instead.
        if(requestOption == null){
            return super.getDescription(context, uiOption, optionsHolder);
        }

        String valueTag = value.toString();
        int valueIndex = requestOption.getValueOrdinal(value);
        // The tag falls back to the value's toString unless the ordinal indexes a value
        // description. With three descriptions, ordinal 2 uses descriptions[2], while ordinal 3 or
        // -1 keeps the raw text.
        if(valueIndex >= 0 && valueIndex < uiOption.getValueDescriptions().length){
            valueTag = TalnolorTextUtils.getResourceStringByName(context,
                    uiOption.getValueDescriptions()[valueIndex], valueTag);
        }

        return context.getString(R.string.haf_options_description_element,
                RequestOptionsUtils.getOptionDescriptionLabel(context, uiOption), valueTag);
    }

}
