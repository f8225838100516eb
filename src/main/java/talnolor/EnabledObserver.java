/*
 * Lifecycle observer whose action is chosen by an integer kind fixed at construction. Kind 0 puts
 * a location's name into a button summary, kind 1 shows text in a departure info view, and any
 * other kind refreshes a location view.
 */
package talnolor;

import androidx.lifecycle.Observer;
import de.talnolor.data.Location;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.ViewUtils;

public final class EnabledObserver implements Observer {

    public final int kind;

    public final Object target;


    public EnabledObserver(int mode, Object obj) {
        this.kind = mode;
        this.target = obj;
    }


    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                ComplexButton button = (ComplexButton) this.target;
                Location location = (Location) obj;
                // A null location leaves the previous summary text in place.
                if (location != null) {
                    button.setSummaryText(location.getName());
                }
                return;
            }
            case 1: {
                DepartureInfoView infoView = (DepartureInfoView) this.target;
                ViewUtils.setTextAndVisibility(infoView.infoTextView, (CharSequence) obj);
                return;
            }
            default: {
                LocationView locationView = (LocationView) this.target;
                // The emitted value is ignored here; any change only triggers a refresh.
                locationView.refreshLocationInfo();
            }
        }
    }
}
