/*
 * Menu entry tagged trm_content, built without an icon, whose execute passes the activity to
 * TrmCampaigns.instance to start its campaigns activity.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity

import de.talnolor.android.R

import talnolor.ActivityHost
import talnolor.TrmCampaigns

object TrmContent : DefaultNavigationAction(
    "trm_content",
    R.string.haf_nav_title_trm_content
) {

    override fun execute(activity: ComponentActivity, screenNavigation: ActivityHost) {
        TrmCampaigns.instance.callCampaignsActivity(activity)
    }
}
