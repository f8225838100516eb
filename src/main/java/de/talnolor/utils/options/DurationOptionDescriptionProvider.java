package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.StringUtils;

import talnolor.RequestParams2;

/**
 * OptionDescriptionProvider for int-options with a duration in minutes as value.
 * Shows the value formatted as a duration string.
 */
public class DurationOptionDescriptionProvider extends SingleOptionDescriptionProvider {

    public DurationOptionDescriptionProvider(Context context, OptionUiElement option, RequestParams2 optionsHolder) {
        super(context, option, optionsHolder);
    }

    @Override
    public final String formatValue(final Context context, final Object value) {
        Integer duration = ((Integer) value);
        return StringUtils.formatDurationMinutes(context, duration);
    }

}
