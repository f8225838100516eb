/*
 * A PerlItem for a stop on a Section, linked to neighbouring items through previous and next. It
 * owns no line counts or styles. Its incoming, primary side copies what the previous item reports
 * for its outgoing side. Its outgoing, secondary side copies the next item's incoming side. At
 * either end of the chain it falls back to 0 or LineStyle.NONE.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.ui.view.perl.PerlView;

public class LineStopItem extends PerlItem {
    public final boolean primary;
    public final Section line;
    public final boolean showLabel;
    public final LineAppearance appearance;

    public LineStopItem(Section line, boolean primary, boolean showLabel, DefaultLineAppearance appearance) {
        this.line = line;
        this.primary = primary;
        this.showLabel = showLabel;
        this.appearance = appearance;
    }

    @Override
    public int getLineCount() {
        // A primary item reports one line; any other item reports two.
        return this.primary ? 1 : 2;
    }

    public final boolean isCancelled(){
        Section section = this.line;
        // Only a ConSection in the CANCEL problem state counts as cancelled; every other Section
        // type returns false.
        return section instanceof ConSection && ((ConSection) section).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    @Override
    public final int getPrimaryCount() {
        PerlItem previousItem = this.previous;
        return previousItem != null ? previousItem.getSecondaryCount() : 0;
    }

    @Override
    public final TalnolorDataTypes.LineStyle getPrimaryStyle() {
        PerlItem previousItem = this.previous;
        return previousItem != null ? previousItem.getSecondaryStyle() : TalnolorDataTypes.LineStyle.NONE;
    }

    @Override
    public final int getCount(){
        // The primary flag picks which borrowed side this item's own count mirrors.
        return this.primary ? getPrimaryCount() : getSecondaryCount();
    }

    @Override
    public final PerlView.Size getViewSize() {
        return PerlView.Size.BIG;
    }

    @Override
    public final int getSecondaryCount() {
        PerlItem nextItem = this.next;
        return nextItem != null ? nextItem.getPrimaryCount() : 0;
    }

    @Override
    public final TalnolorDataTypes.LineStyle getSecondaryStyle() {
        PerlItem nextItem = this.next;
        return nextItem != null ? nextItem.getPrimaryStyle() : TalnolorDataTypes.LineStyle.NONE;
    }
}
