/*
 * Lists the via stops of a connection request in one string, built in the constructor, with the
 * divider string between entries. Any other kind of request gives an empty description. Each via
 * uses the plain via text, or the text with the stay formatted as minutes when the long form is
 * asked for and the stay is positive.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.utils.OptionDescriptionProvider;
import de.talnolor.utils.StringUtils;

import talnolor.ConnectionRequest;
import talnolor.RequestParams2;

/**
 * Describes the via locations of a connection request ("via X"); the long form adds each stay time.
 */
public class ViaDescriptionProvider implements OptionDescriptionProvider {

    public final String description;

    public ViaDescriptionProvider(Context context, RequestParams2 optionsHolder, boolean longDescription) {
        StringBuilder builder = new StringBuilder();
        if (optionsHolder instanceof ConnectionRequest) {
            ConnectionRequest request = (ConnectionRequest) optionsHolder;
            for (int i = 0; i < request.viaLocations.length; i++) {
                Location via = request.viaLocations[i];
                // Empty via slots are skipped entirely, so they add no divider either.
                if (via == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(context.getString(R.string.haf_options_divider));
                }
                // durations is indexed in step with viaLocations, and a via with no matching entry
                // counts as having no stay. Example: vias [A, null, C] with durations [0, 5] give
                // A a stay of 0 and give C a stay of 0, because index 2 is past the end of
                // durations.
                int stay = i < request.durations.length ? request.durations[i] : 0;
                if (longDescription && stay > 0) {
                    builder.append(context.getString(R.string.haf_via_description_duration, via.getName(),
                            StringUtils.formatDurationMinutes(context, stay)));
                } else {
                    builder.append(context.getString(R.string.haf_via_description, via.getName()));
                }
            }
        }
        description = builder.toString();
    }

    @Override
    public String getOptionsDescription() {
        return description;
    }
}
