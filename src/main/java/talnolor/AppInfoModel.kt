package talnolor

import android.content.Context
import android.os.Build
import de.talnolor.android.R
import de.talnolor.utils.AppUtils

/** What the about screen shows: lines of label, value and an optional action on tapping the value. */
class AppInfoModel(val context: Context?) {

    class InfoLine(val label: String, val value: String?, val action: Runnable? = null)

    val lines: List<InfoLine> = context?.let { ctx ->
        listOf(
            InfoLine(ctx.getString(R.string.haf_app_info_version), AppUtils.getAppVersionName(true)),
            InfoLine(ctx.getString(R.string.haf_app_info_hci_version), AppUtils.getHciVersion()),
            InfoLine(ctx.getString(R.string.haf_app_info_os), "Android " + Build.VERSION.RELEASE),
            InfoLine(ctx.getString(R.string.haf_app_info_device), Build.MANUFACTURER + " " + Build.MODEL),
            InfoLine(ctx.getString(R.string.haf_info_licence_info), ctx.getString(R.string.haf_app_info_show)) {
                LicenseInfo.showLicenseDialog(ctx)
            }
        )
    } ?: emptyList()

    /** Opens the legal notice (imprint) in the browser. */
    fun openLegalInfo() {
        val ctx = context ?: return
        ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW,
            android.net.Uri.parse(ctx.getString(R.string.haf_app_info_legal_url))))
    }
}
