/*
 * Describes a connection request's line filter as the inclusive or exclusive word, a label and the
 * comma-separated filter values. It returns an empty string for other request types or a null or
 * empty filter.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.ConnectionRequest;
import talnolor.RequestParams2;

public class LineFilterDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;
    public final ConnectionRequest option;

    public LineFilterDescriptionProvider(final Context context, RequestParams2 option){
        this.context = context;
        this.option = option instanceof ConnectionRequest ? ((ConnectionRequest) option) : null;
    }

    @Override
    public String getOptionsDescription() {
        if(option == null || option.lineFilter == null || option.lineFilter.length == 0){
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(option.lineFilterInclusive ?
                context.getString(R.string.haf_option_line_filter_inclusive) :
                context.getString(R.string.haf_option_line_filter_exclusive));

        builder.append(" ")
                .append(context.getString(R.string.haf_option_line_filter_label))
                .append(" ").append(ByteArrayTools.toString(option.lineFilter, ","));

        return builder.toString();
    }



}
