/*
 * Runnable that calls update on the ArrowView it was built with, so that refresh can be posted to
 * run later.
 */
package talnolor;

import de.talnolor.ui.view.ArrowView;

public final class ArrowViewUpdater implements Runnable {
    public final ArrowView arrowview;

    public ArrowViewUpdater(ArrowView view) {
        this.arrowview = view;
    }

    @Override
    public final void run() {
        this.arrowview.update();
    }
}
