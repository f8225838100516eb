/*
 * Builds one line summarizing a connection request's settings by asking a separate description
 * provider for each kind and joining their non-empty answers with the options divider. Vias,
 * products, anti-vias and the line filter come first, in that order, followed by one entry per
 * option element found by walking the UI definitions recursively through their groups. Three flags
 * set before getOptionsDescription change the result: excludeVias drops the via part,
 * alwaysShowProducts is passed on to the products provider, and showProfileOptions can leave out
 * the option rows for a request that has a profile.
 */
package de.talnolor.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.options.AntiViaDescriptionProvider;
import de.talnolor.utils.options.LineFilterDescriptionProvider;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.ProductsDescriptionProvider;
import de.talnolor.utils.options.ViaDescriptionProvider;

import talnolor.ConnectionRequest;
import talnolor.OptionsPresenter;

/**
 * Describes what a connection request sets beyond its locations and time: vias, products, anti-vias,
 * the line filter and every option that has a value; the parts joined by the options divider.
 */
public class ConnectionOptionDescriptionProvider implements OptionDescriptionProvider {

    private final Context context;
    private final ConnectionRequest request;
    /**
     * The flags are read only while getOptionsDescription runs, so changing one afterwards affects
     * only later descriptions.
     */
    private boolean excludeVias;
    private boolean alwaysShowProducts;
    private boolean showProfileOptions = true;

    public ConnectionOptionDescriptionProvider(Context context, ConnectionRequest request) {
        this.context = context;
        this.request = request;
    }

    public void setExcludeVias(boolean excludeVias) {
        this.excludeVias = excludeVias;
    }

    public void setAlwaysShowProducts(boolean alwaysShowProducts) {
        this.alwaysShowProducts = alwaysShowProducts;
    }

    /** Whether the options a profile sets are described too (false: only the request's own ones). */
    public void setShowProfileOptions(boolean showProfileOptions) {
        this.showProfileOptions = showProfileOptions;
    }

    /** The description of each option row of the options' UI definitions, in their order. */
    private void addOptionDescriptions(List<String> parts, List<OptionUiDefinition> definitions) {
        for (OptionUiDefinition definition : definitions) {
            if (definition instanceof OptionUiGroup) {
                // A group adds no text of its own; its children are visited depth first, so nested
                // elements keep the definitions' order.
                addOptionDescriptions(parts, ((OptionUiGroup) definition).getChildren());
            } else if (definition instanceof OptionUiElement) {
                // The two false arguments go to the factory unchanged; an element may yield null
                // or empty text, which the joining loop drops.
                parts.add(OptionDescriptionProviderFactory.createDescriptionProvider(context, definition, request, false, false)
                        .getOptionsDescription());
            }
        }
    }

    @Override
    public String getOptionsDescription() {
        List<String> parts = new ArrayList<>();
        if (!excludeVias) {
            parts.add(new ViaDescriptionProvider(context, request, false).getOptionsDescription());
        }
        parts.add(new ProductsDescriptionProvider(context, request, alwaysShowProducts).getOptionsDescription());
        parts.add(new AntiViaDescriptionProvider(context, request).getOptionsDescription());
        parts.add(new LineFilterDescriptionProvider(context, request).getOptionsDescription());
        // Option rows are left out only when profile options are hidden and the request names a
        // profile; a request without a profileId always lists them.
        if (showProfileOptions || request.profileId == null) {
            addOptionDescriptions(parts, OptionsPresenter.uiDefinitions(context, request));
        }
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Skipping null and empty parts before the divider check prevents leading, trailing or
            // doubled dividers: the parts "A", "", "B" become "A", then the divider, then "B".
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(context.getString(R.string.haf_options_divider));
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
