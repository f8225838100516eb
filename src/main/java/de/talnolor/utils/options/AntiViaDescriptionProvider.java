/*
 * Builds a text naming each anti-via location of a connection request, joined by the options
 * divider string. Any other request type yields an empty string.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.ConnectionRequest;
import talnolor.RequestParams2;

public class AntiViaDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;
    public final ConnectionRequest option;

    public AntiViaDescriptionProvider(final Context context, RequestParams2 option){
        this.context = context;
        this.option = option instanceof ConnectionRequest ? ((ConnectionRequest) option) : null;
    }

    @Override
    public String getOptionsDescription() {
        if(option == null){
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // Walks only the first getAntiViaCount() slots and skips empty ones. The divider is added
        // only before a second or later entry, so the slots {A, null, B} give "A-text, divider,
        // B-text".
        for(int i = 0; i < MainConfig.instance.getAntiViaCount(); i++){
            Location location = option.antiViaLocations[i];
            if(location != null){
                if(builder.length() > 0){
                    builder.append(context.getString(R.string.haf_options_divider));
                }

                builder.append(context.getString(R.string.haf_anti_via_description, location.getName()));
            }
        }

        return builder.toString();
    }

}
