/*
 * Chooses which OptionDescriptionProvider describes a UI option definition. It checks first
 * whether the definition wants a description at all, then its description-provider type, then its
 * UI type and, for single options, the kind of the underlying request option. Group providers call
 * back into this factory for each child, so a whole definition tree is described through repeated
 * calls. Each case that finds no provider falls back to a single shared empty provider.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.OptionDescriptionProvider;

import talnolor.EmptyOptionDescriptionProvider;
import talnolor.RequestParams2;

public class OptionDescriptionProviderFactory {

    /**
     * One shared instance is returned for each case that produces no description.
     */
    public static final EmptyOptionDescriptionProvider emptyProvider = new EmptyOptionDescriptionProvider();

    /**
     * Returns an OptionDescriptionProvider corresponding to the given OptionUiDefinition
     * that can be used to create the Option's description.
     * Will return an instance of EmptyOptionDescriptionProvider if no suitable
     * OptionDescriptionProvider is found.
     *
     * @param context the Context
     * @param uiDefinition the OptionUiDefinition that related to the option to describe
     * @param optionsHolder the RequestParams2 holding the option
     * @param isPublic true if the description should be safe to use in public
     * @param longDescription whether it should be a longer or shorter description
     *
     * @return a suitable OptionDescriptionProvider or an empty one
     */
    public static OptionDescriptionProvider createDescriptionProvider(final Context context, final OptionUiDefinition uiDefinition,
                                                                      final RequestParams2 optionsHolder, final boolean isPublic, final boolean longDescription) {

        OptionDescriptionProvider provider = emptyProvider;

        // An EMPTY provider type, a null holder or a definition not active for this holder all
        // skip straight to the empty provider.
        if(uiDefinition.getDescriptionProvider() != OptionUiDefinition.DescriptionProviderType.EMPTY &&
                optionsHolder != null && uiDefinition.isActive(optionsHolder)) {


            // A PRODUCTS provider type takes precedence over whatever UI type the definition has.
            if(uiDefinition.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.PRODUCTS){
                provider = new ProductsDescriptionProvider(context, uiDefinition, optionsHolder, isPublic, longDescription);
            } else {
                switch (uiDefinition.getType()) {
                    case OPTION:
                        OptionUiElement uiOption = (OptionUiElement) uiDefinition;
                        // The request option is looked up by the element's option key; a missing
                        // entry breaks out and leaves the empty provider.
                        RequestOption requestOption = optionsHolder.getOptionMap().get(uiOption.getOptionKey());

                        if (requestOption == null) {
                            break;
                        }

                        // singleOption case
                        if(requestOption instanceof BoolRequestOption){
                            provider = new BoolOptionDescriptionProvider(context, uiOption, optionsHolder);
                        } else if(requestOption.isEnum()){
                            provider = new EnumOptionDescriptionProvider(context, uiOption, optionsHolder);
                        } else if(requestOption instanceof IntRequestOption){
                            // Among int options only a DURATION provider type selects minutes
                            // formatting; every other provider type gets distance formatting.
                            if(uiDefinition.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.DURATION) {
                                provider = new DurationOptionDescriptionProvider(context, uiOption, optionsHolder);
                            } else {
                                provider = new DistanceOptionDescriptionProvider(context, uiOption, optionsHolder);
                            }
                            // handle default options
                        } else {
                            // Any remaining option kind uses the generic single-option provider.
                            provider = new SingleOptionDescriptionProvider(context, uiOption, optionsHolder);
                        }

                        break;
                    case GROUP:
                        OptionUiGroup uiGroup = (OptionUiGroup) uiDefinition;
                        // The group provider recurses into this factory for each child and
                        // computes its text immediately.
                        provider = new MultiOptionDescriptionProvider(context, uiGroup, optionsHolder, isPublic, longDescription);
                        break;
                    case PRODUCTS:
                        provider = new ProductsDescriptionProvider(context, uiDefinition, optionsHolder, isPublic, longDescription);
                        break;
                    case VIA:
                        // The VIA provider receives only the holder and the long-description flag,
                        // while isPublic is not passed on.
                        provider = new ViaDescriptionProvider(context, optionsHolder, longDescription);
                        break;
                    case ANTI_VIA:
                        // The ANTI_VIA, LINE_FILTER and DIRECTION providers check the holder's
                        // concrete request type themselves and describe other types as an empty
                        // string.
                        provider = new AntiViaDescriptionProvider(context, optionsHolder);
                        break;
                    case LINE_FILTER:
                        provider = new LineFilterDescriptionProvider(context, optionsHolder);
                        break;
                    case DIRECTION:
                        provider = new DirectionDescriptionProvider(context, optionsHolder);
                        break;
                }
            }
        }


        // A UI type without a case in the switch leaves the empty provider.
        return provider;
    }

}
