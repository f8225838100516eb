package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.DirectionRequestParams;
import talnolor.RequestParams2;

public class DirectionDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;
    public final DirectionRequestParams option;

    public DirectionDescriptionProvider(final Context context, RequestParams2 option){
        this.context = context;
        this.option = option instanceof DirectionRequestParams ? ((DirectionRequestParams) option) : null;
    }

    @Override
    public String getOptionsDescription() {
        if(option == null){
            return "";
        }

        Location[] locations = option.directionLocations;
        String descr = "";

        if(locations.length > 0){
            descr = context.getString(R.string.haf_direction_description, locations[0].getName());
        }

        return descr;
    }

}
