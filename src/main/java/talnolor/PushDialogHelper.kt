package talnolor

import android.content.Context
import android.os.CancellationSignal
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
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
    /** The subscription under way; cancelling it is [cancel]. */
    @JvmField var call: CancellationSignal = CancellationSignal()

    fun subscribe(abo: PushAbo, callback: PushSubscriptionCallback) {
        this.callback = callback
        call = CancellationSignal().apply { setOnCancelListener { cancel() } }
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

    /** The text for an alarm of that vehicle [mode]: trains (mixed: [trainText] of false), departure-only or other vehicles. */
    fun getStringFromMode(context: Context?, mode: Int, trainText: (Boolean) -> Int, departureText: Int, otherText: Int, departureMode: Int): String =
        (context ?: this.context).getString(
            when (mode) {
                ProductCategory.MODE_TRAIN -> trainText(true)
                ProductCategory.MODE_MIXED -> trainText(false)
                departureMode -> departureText
                else -> otherText
            }
        )

    /** Lets the user choose the reminder's lead time from the configured choices. */
    fun showLeadTimeDialog(activity: FragmentActivity?, request: PushAboRequest) =
        showMinutesDialog(activity ?: fragment.requireActivity(), R.string.haf_push_lead_time,
            R.array.haf_push_lead_time_text_array, R.array.haf_push_lead_time_minutes_array, request.leadTime)

    /** Lets the user choose the smallest delay that is told. */
    fun showDelayDialog(activity: FragmentActivity?, request: PushAboRequest) =
        showMinutesDialog(activity ?: fragment.requireActivity(), R.string.haf_push_delay,
            R.array.haf_push_delay_text_array, R.array.haf_push_delay_minutes_array, request.delay)

    private fun showMinutesDialog(context: Context, title: Int, texts: Int, minutes: Int, value: MutableLiveData<Int>) {
        val values = context.resources.getIntArray(minutes)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(context.resources.getStringArray(texts), values.indexOf(value.value ?: -1)) { dialog, which ->
                value.value = values[which]
                dialog.dismiss()
            }
            .show()
    }

    /** Lets the user choose the weekdays the alarm repeats on. */
    fun showRepeatDialog(fragment: Fragment, request: PushAboRequest) {
        val days = (request.weekdays.value ?: BooleanArray(7) { true }).copyOf()
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.haf_push_repeat)
            .setMultiChoiceItems(fragment.resources.getStringArray(R.array.haf_push_weekdays_text_array), days) { _, which, checked ->
                days[which] = checked
            }
            .setPositiveButton(R.string.haf_ok) { _, _ -> request.weekdays.value = days }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Lets the user choose what the alarm tells of. */
    fun showNotifyWhenDialog(activity: FragmentActivity?, request: PushAboRequest) {
        val options = request.flags
        val chosen = BooleanArray(options.size) { request.selectedFlags.value.orEmpty().contains(options[it]) }
        AlertDialog.Builder(activity ?: fragment.requireActivity())
            .setTitle(R.string.haf_push_monitorflags)
            .setMultiChoiceItems(options.map { it.label }.toTypedArray(), chosen) { _, which, checked -> chosen[which] = checked }
            .setPositiveButton(R.string.haf_ok) { _, _ -> request.selectedFlags.value = options.filterIndexed { i, _ -> chosen[i] }.toSet() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Lets the user choose the notification channels of the alarm. */
    fun showChannelsDialog(fragment: Fragment, request: PushAboRequest) {
        val all = (ChannelUtils.getDefaultChannelIds(fragment.requireContext()) + request.channelIds.value.orEmpty()).distinct()
        val chosen = BooleanArray(all.size) { request.channelIds.value.orEmpty().contains(all[it]) }
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.haf_push_channels)
            .setMultiChoiceItems(all.toTypedArray(), chosen) { _, which, checked -> chosen[which] = checked }
            .setPositiveButton(R.string.haf_ok) { _, _ -> request.channelIds.value = all.filterIndexed { i, _ -> chosen[i] } }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
