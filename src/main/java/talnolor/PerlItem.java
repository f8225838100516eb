package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * An item of a route line drawn as beads ({@link PerlView}): how many lines meet it from above
 * (primary side) and leave it below (secondary side), in which style, and its neighbours.
 */
public abstract class PerlItem {
    public PerlItem previous;
    public PerlItem next;

    public abstract int getLineCount();

    public abstract int getCount();

    public abstract int getPrimaryCount();

    public abstract TalnolorDataTypes.LineStyle getPrimaryStyle();

    public abstract int getSecondaryCount();

    public abstract TalnolorDataTypes.LineStyle getSecondaryStyle();

    public abstract PerlView.Size getViewSize();
}
