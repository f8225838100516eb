/*
 * Render settings for a PerlView: style index 4 when compact and 5 otherwise, no labels in either
 * case, and line resources taken from the provider given to the base class.
 */
package talnolor;

import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

public final class PerlRenderConfig extends BaseRenderConfig {

    public final boolean compact;

    public PerlRenderConfig(boolean compact, StyledLineResourceProvider styledLineResourceProvider) {
        super(styledLineResourceProvider);
        this.compact = compact;
    }

    @Override
    public final int getStyleIndex() {
        return compact ? 4 : 5;
    }

    @Override
    public final PerlView.LabelMode getLabelMode() {
        return PerlView.LabelMode.NONE;
    }
}
