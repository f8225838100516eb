package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import talnolor.RuntimeConfig
import talnolor.TicketWebFragment

/**
 * Signs the shop page in with the app's OpenID account ("openid"): the token the auth provider
 * "de.talnolor.auth.TOKEN" gives goes to the page as the callback of requestAuthCode.
 */
class OpenidTicketAuthenticationHelper(
    private val activity: FragmentActivity,
    private val fragment: TicketWebFragment
) : TicketAuthenticationHelper {
    private var job: Job? = null

    override fun requestAuthCode(destinationId: String?, onlySendAccessToken: Boolean) {
        job?.cancel()
        job = activity.lifecycleScope.launch {
            val token = RuntimeConfig.provideConfig<String>(activity, TOKEN_PROVIDER, android.os.Bundle().apply {
                putString("destinationId", destinationId)
                putBoolean("onlySendAccessToken", onlySendAccessToken)
            })
            fragment.postJsCallback(PROVIDER, "requestAuthCode", destinationId ?: "", token ?: "")
        }
    }

    override fun register() {
    }

    override fun cancel() {
        job?.cancel()
    }

    override fun unregister() {
        job = null
    }

    companion object {
        const val PROVIDER = "openid"
        const val TOKEN_PROVIDER = "de.talnolor.auth.TOKEN"
    }
}
