package talnolor;

import de.talnolor.utils.OptionDescriptionProvider;

/**
 * Describes nothing: used for options that have no description.
 */
public class EmptyOptionDescriptionProvider implements OptionDescriptionProvider {
    @Override
    public String getOptionsDescription() {
        return "";
    }
}
