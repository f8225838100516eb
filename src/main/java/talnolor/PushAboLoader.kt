package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.push.PushManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reloads the push abos from the push server while the owner lives: the stored abos the server no
 * longer has are dropped, and the listener hears how it went.
 */
class PushAboLoader(private val context: Context, private val owner: LifecycleOwner) {

    /** With [force] the listener hears of a change even when no abo was dropped. */
    fun load(listener: UpdateListener, force: Boolean) {
        owner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val removed = PushManager.getInstance().refresh(context)
                if (removed > 0 || force) {
                    listener.onNotificationsChanged()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                listener.onErrorMessage(context.getString(R.string.haf_push_action_error))
            }
            listener.onFinished()
        }
    }
}
