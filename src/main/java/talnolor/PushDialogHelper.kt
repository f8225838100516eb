package talnolor

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subscribes an abo for a screen: registers the device and creates the abo on the push server and
 * in the store in the background, then tells the callback.
 */
class PushDialogHelper(val context: Context, private val fragment: Fragment) {
    private var job: Job? = null
    private var callback: PushSubscriptionCallback? = null

    fun subscribe(abo: PushAbo, callback: PushSubscriptionCallback) {
        this.callback = callback
        job = fragment.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    PushSubscribeCoroutine(this@PushDialogHelper, abo).subscribe(PushManager.getInstance().init(context))
                }
                callback.onSuccess()
            } catch (e: CancellationException) {
                throw e
            } catch (e: PushException) {
                callback.onFailure(e.errorMessage)
            } catch (e: Exception) {
                callback.onFailure(context.getString(R.string.haf_push_action_error))
            }
        }
    }

    /** Stops a subscription under way; the callback hears onCanceled. */
    fun cancel() {
        job?.cancel()
        job = null
        callback?.onCanceled()
    }
}
