/*
 * Computes an option's summary once, in the constructor. It reads the option's value from the
 * request by its key and turns it into text with formatValue. The option's label goes in front
 * unless the UI element hides the name.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.RequestParams2;

/**
 * OptionDescriptionProvider for one RequestOption: "label: value", the value as {@link #formatValue}
 * writes it; empty while the option has no value.
 */
public class SingleOptionDescriptionProvider implements OptionDescriptionProvider {

    public final String description;

    public SingleOptionDescriptionProvider(Context context, OptionUiElement option, RequestParams2 optionsHolder) {
        // The constructor calls the overridable getDescription and formatValue, so a subclass
        // override runs before the subclass's own fields are initialised.
        description = getDescription(context, option, optionsHolder);
    }

    public String getDescription(final Context context, final OptionUiElement uiElement, final RequestParams2 optionsHolder) {
        Object value = optionsHolder.getOptionValue(uiElement.getOptionKey(), false);
        // A missing value gives an empty description, with no label either.
        if (value == null) {
            return "";
        }
        String formatted = formatValue(context, value);
        if (uiElement.isHideOptionName()) {
            return formatted;
        }
        return context.getString(R.string.haf_options_description_element,
                RequestOptionsUtils.getOptionDescriptionLabel(context, uiElement), formatted);
    }

    /**
     * Subclasses override this to render typed values. The default is String.valueOf, so any
     * non-null value shows as its toString.
     */
    public String formatValue(final Context context, final Object value) {
        return String.valueOf(value);
    }

    @Override
    public String getOptionsDescription() {
        return description;
    }
}
