package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.StringUtils;

import talnolor.RequestParams2;

/**
 * OptionDescriptionProvider for int-options with distances as value.
 * Shows the distance value formatted as a distance string.
 */
public class DistanceOptionDescriptionProvider extends SingleOptionDescriptionProvider {


    public DistanceOptionDescriptionProvider(Context context, OptionUiElement option, RequestParams2 optionsHolder) {
        super(context, option, optionsHolder);
    }

    @Override
    public final String formatValue(final Context context, final Object value) {
        return StringUtils.getFormattedDistance(context, ((Integer) value));
    }

}
