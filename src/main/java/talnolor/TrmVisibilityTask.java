/*
 * Looks up the top and bottom TRM containers in the activity and hides both when the state's
 * campaign is the blocking one.
 */
package talnolor;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.common.R;
import de.talnolor.trm.TrmService;
import de.talnolor.utils.ViewUtils;

public final class TrmVisibilityTask implements Runnable {

    public final FragmentActivity host;
    public final TrmState state;

    public TrmVisibilityTask(FragmentActivity activity, TrmState trmState) {
        this.state = trmState;
        this.host = activity;
    }

    @Override
    public final void run() {
        int i = BaseFragment.NO_ID;
        FragmentActivity activity = this.host;
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.trm_main_container_top);
        ViewGroup viewGroup2 = (ViewGroup) activity.findViewById(R.id.trm_main_container_bottom);
        TrmService trmService = TrmCampaigns.service;
        // This is an identity comparison: only that exact blocking campaign object hides the
        // containers, and any other campaign leaves their visibility unchanged.
        if (this.state.campaign == TrmCampaigns.blockingCampaign) {
            ViewUtils.setVisible(viewGroup, false);
            ViewUtils.setVisible(viewGroup2, false);
        }
    }
}
