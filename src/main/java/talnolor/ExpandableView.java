package talnolor;

import android.view.View;

/**
 * Interface for a component that supplies a View and can be refreshed.
 */
public interface ExpandableView {
    View getView();

    void refresh();
}
