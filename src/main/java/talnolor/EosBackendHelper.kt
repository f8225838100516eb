package talnolor

import android.content.Context
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.utils.AppUtils

/** After the user picked the ticketing backend: the ticketing SDK is set up anew on the chosen backend. */
object EosBackendHelper {
    @JvmStatic
    fun onDialogDismissed(context: Context, connector: TicketEosConnector) {
        val backend = connector.getSelectedBackend(context) ?: return
        connector.initialize(
            context,
            backend,
            AppConfig.instance.getString("TICKETING_CLIENT_ID", ""),
            UrlFactory.replacePlaceholders(context, "<LANG2>"),
            AppUtils.isDebug()
        )
    }
}
