/*
 * Builds the whole group description once, in the constructor. It asks the factory for a provider
 * for each child, so child groups recurse through further MultiOptionDescriptionProviders.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.RequestParams2;

/**
 * OptionDescriptionProvider for multiple options (OptionUiGroups).
 * Runs a new OptionDescriptionProvider for each of the OptionUiGroup's
 * OptionUiDefinition objects and returns the concatenated description string.
 *
 */
public class MultiOptionDescriptionProvider implements OptionDescriptionProvider {

    public final String description;

    public MultiOptionDescriptionProvider(final Context context, final OptionUiGroup uiOption, final RequestParams2 optionsHolder, final boolean isPublic, final boolean longOptionDescription) {

        StringBuilder stringBuilder = new StringBuilder();

        for (OptionUiDefinition uiDefinition : uiOption.getChildren()) {
            String optionsDescription = OptionDescriptionProviderFactory.createDescriptionProvider(context,
                    uiDefinition, optionsHolder, isPublic, longOptionDescription).getOptionsDescription();

            // Children with an empty description are dropped, so no stray divider appears for
            // them.
            if (optionsDescription.isEmpty()) {
                continue;
            }

            // The divider goes only between non-empty parts: children giving "A", "" and "B"
            // produce "A", the divider, then "B".
            if(stringBuilder.length() > 0){
                stringBuilder.append(context.getString(R.string.haf_options_divider));
            }

            stringBuilder.append(optionsDescription);
        }

        description = stringBuilder.toString();

    }


    @Override
    public String getOptionsDescription() {
        // Returns the string fixed at construction; later changes to the options holder are not
        // reflected.
        return description;
    }

}
