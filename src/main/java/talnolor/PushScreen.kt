package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.android.R
import de.talnolor.data.push.PushManager
import de.talnolor.notification.messaging.PushMessageHandler
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The push centre (the "push" stack): it shows [SubscriptionsFragment], the lists of the user's
 * alerts, each time the push centre starts brought in line with the push server.
 */
open class PushScreen : BaseScreenFragment() {

    val pushManager: PushManager = PushManager.getInstance()

    /** The id of the alert to single out (from a notification), or null. */
    open val highlightedAboId: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pushManager.init(requireContext())
        setTitle(R.string.haf_nav_title_alerts)
        // each time the push centre starts, the abos are brought in line with the push server in the background
        lifecycle.addObserver(PushUpdateListener(requireContext(), requireActivity() as AppCompatActivity))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.push_subscriptions_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.push_subscriptions_container, SubscriptionsFragment()).commitNow()
        }
    }

    /** Runs a store action off the main thread, then the lists show it; a failure is told in a toast. */
    fun runAction(action: suspend () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { action() }
            } catch (e: Exception) {
                Toast.makeText(requireContext(), R.string.haf_push_action_error, Toast.LENGTH_LONG).show()
            }
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(PushMessageHandler.ACTION_UPDATE_UI))
        }
    }

    companion object {
        /** The navigation mode the push centre's screens are shown with (push onto the stack). */
        @JvmField
        val screenMode: Int = 7
    }
}
