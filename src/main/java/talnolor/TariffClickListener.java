/*
 * Routes a click by kind. Kind 0 forwards it to the listener held by a ClickWrapper target, and a
 * wrapper without a listener ignores the click. Any other kind calls onClick on an
 * ExternalLinkSource.Item target, skipping a null one. A target of the wrong type makes the cast
 * throw ClassCastException.
 */
package talnolor;

import android.view.View;

import de.talnolor.maps.flyout.LocationFlyout;

public final class TariffClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public TariffClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ClickWrapper listener = (ClickWrapper) target;
                if (listener.onClickListener != null) {
                    listener.onClickListener.onClick(v);
                }
                break;
            default:
                ExternalLinkSource.Item cb = (ExternalLinkSource.Item) target;
                boolean nowModeFlag = LocationFlyout.Companion.getRequestNowSetsNowMode();
                if (cb != null) {
                    cb.onClick();
                }
                break;

        }
    }
}
