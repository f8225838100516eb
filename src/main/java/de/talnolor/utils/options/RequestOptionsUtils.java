package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.TalnolorTextUtils;

import talnolor.RequestParams2;

/** Look-ups shared by the option description providers. */
public final class RequestOptionsUtils {

    private RequestOptionsUtils() {
    }

    /** The request's option under the key when it is an enumeration, else null. */
    public static EnumerableRequestOption getEnumOption(RequestParams2 optionsHolder, String key) {
        RequestOption<?> option = optionsHolder.getOptionMap().get(key);
        return option instanceof EnumerableRequestOption ? (EnumerableRequestOption) option : null;
    }

    /** The option's name (its name resource), falling back to the option key. */
    public static String getOptionDescriptionLabel(Context context, OptionUiElement uiOption) {
        return TalnolorTextUtils.getResourceStringByName(context, uiOption.getNameId(), uiOption.getOptionKey());
    }
}
