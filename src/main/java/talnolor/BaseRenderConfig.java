package talnolor;

import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

/**
 * Render settings of a route line ("perl"): the line's style provider, its style index and how its stops are labelled.
 */
public abstract class BaseRenderConfig {

    public final StyledLineResourceProvider lineProvider;

    public BaseRenderConfig(StyledLineResourceProvider lineProvider) {
        this.lineProvider = lineProvider;
    }

    public abstract int getStyleIndex();

    public abstract PerlView.LabelMode getLabelMode();
}
