/*
 * Builds a one-line summary of the product filter once, in the constructor, and returns it
 * unchanged from getOptionsDescription. The selected products are found by parsing the holder's
 * products string as a binary number and testing each filter option's mask against it. The names
 * of matching options are joined with commas.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.RequestParams2;

/**
 * Describes the product choice: the selected products when not all are selected, "no products" when
 * none is; empty for the full choice unless always shown.
 */
public class ProductsDescriptionProvider implements OptionDescriptionProvider {

    public final String description;

    public ProductsDescriptionProvider(Context context, OptionUiDefinition uiDefinition, RequestParams2 optionsHolder,
                                       boolean isPublic, boolean longDescription) {
        // The UI definition, the public flag and the long-description flag are all ignored, and
        // this form never forces a description.
        this(context, optionsHolder, false);
    }

    public ProductsDescriptionProvider(Context context, RequestParams2 optionsHolder, boolean alwaysShow) {
        StringBuilder selected = new StringBuilder();
        int selectedCount = 0;
        int count = 0;
        // Example: "101" parses to 5, so an option with mask 1 or 4 counts as selected and one
        // with mask 2 does not. A string that is not binary makes parseInt throw.
        int selectedMask = Integer.parseInt(optionsHolder.getProductsString(), 2);
        for (ProductFilterOption option : optionsHolder.getProductFilter().getOptions()) {
            count++;
            if ((selectedMask & option.mask) != 0) {
                selectedCount++;
                if (selected.length() > 0) {
                    selected.append(", ");
                }
                selected.append(option.name);
            }
        }
        if (selectedCount == 0 && count > 0) {
            description = context.getString(R.string.haf_options_products_none);
        } else if (selectedCount < count || alwaysShow && count > 0) {
            description = context.getString(R.string.haf_options_products_description, selected.toString());
        } else {
            description = "";
        }
    }

    @Override
    public String getOptionsDescription() {
        return description;
    }
}
