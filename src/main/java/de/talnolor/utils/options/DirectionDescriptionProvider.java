/*
 * Describes a station request's direction using only the name of its first direction location. Any
 * other request type, or an empty direction array, gives an empty string.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.TalnolorStationRequest;
import talnolor.RequestParams2;

public class DirectionDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;
    public final TalnolorStationRequest option;

    public DirectionDescriptionProvider(final Context context, RequestParams2 option){
        this.context = context;
        this.option = option instanceof TalnolorStationRequest ? ((TalnolorStationRequest) option) : null;
    }

    @Override
    public String getOptionsDescription() {
        if(option == null){
            return "";
        }

        Location[] locations = option.directions;
        String descr = "";

        if(locations.length > 0){
            // Any further entries in directions are ignored.
            descr = context.getString(R.string.haf_direction_description, locations[0].getName());
        }

        return descr;
    }

}
