package talnolor

import android.app.AlertDialog
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.trm.TrmCampaign
import de.talnolor.trm.TrmService
import kotlinx.coroutines.launch

/** The campaigns (TRM): the service that shows them, the blocking campaign, and the list of all offers. */
class TrmCampaigns private constructor() {

    /** Shows all campaigns of the content service (the `trm_content` menu entry). */
    fun callCampaignsActivity(activity: ComponentActivity) {
        activity.lifecycleScope.launch {
            val campaigns = service.campaigns()
            AlertDialog.Builder(activity)
                .setTitle(R.string.haf_nav_title_trm_content)
                .setMessage(if (campaigns.isEmpty()) activity.getString(R.string.haf_trm_no_campaigns)
                    else campaigns.joinToString("\n\n") { it.title + "\n" + it.text })
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    companion object {
        @JvmField
        var service: TrmService = TrmService()

        /** The campaign that hides the banner places while it is shown; none when null. */
        @JvmField
        var blockingCampaign: TrmCampaign? = null

        @JvmStatic
        val instance: TrmCampaigns = TrmCampaigns()
    }
}

/** The campaign service under the name the connection details use. */
object TrmServiceHolder {
    val service: TrmService
        get() = TrmCampaigns.service
}
