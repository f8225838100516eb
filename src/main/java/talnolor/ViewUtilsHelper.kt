/*
 * Builds checkbox rows for an alarm's weekdays, monitor flags and notification channels, and keeps
 * each row in step with the matching LiveData of a PushAboRequest; it also turns the weekday array
 * into a summary text. Each checkbox listener writes a new array or collection into the request's
 * LiveData. For weekdays and channels, an observer tied to the given LifecycleOwner writes the
 * LiveData back into the boxes, while flag boxes read the selection only once, when built. A null
 * weekday array counts as every day chosen.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R

/** Binds the push alarm settings' weekday, flag and channel choices to a [PushAboRequest]; shows the save's message. */
object ViewUtilsHelper {

    /** Shows [message] at the foot of [view] (the activity's content). */
    @JvmStatic
    fun showMessage(view: View?, message: CharSequence?) {
        // A null view or a null or empty message shows nothing, since Snackbar.make needs a view
        // to anchor to.
        if (view != null && !message.isNullOrEmpty()) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
        }
    }

    /** The alarm's weekdays as a text: daily, once, or the chosen days. */
    class RepeatDescriptionLiveData(context: Context, request: PushAboRequest) : MediatorLiveData<CharSequence>() {
        init {
            // filterIndexed reads days[i] for each name, so the weekday array needs at least as
            // many entries as this name array.
            val names = context.resources.getStringArray(R.array.haf_push_weekdays_text_array)
            addSource(request.weekdays) { days ->
                value = when {
                    // A null array and an all-true one both read as daily, and an empty array does
                    // too, because all is true on no elements; with days true only at indices 0
                    // and 2, the text is the first and third names joined by ", ".
                    days == null || days.all { it } -> context.getString(R.string.haf_push_repeat_daily)
                    days.none { it } -> context.getString(R.string.haf_push_repeat_once)
                    else -> names.filterIndexed { i, _ -> days[i] }.joinToString(", ")
                }
            }
        }
    }

    /** One checkbox a weekday, kept in line with the request's weekdays. */
    @JvmStatic
    fun bindWeekdayCheckboxes(context: Context, owner: LifecycleOwner, container: LinearLayout, request: PushAboRequest) {
        // One box is made per entry of the name array, in its order, and added to container inside
        // apply; the list keeps them by index for the observer below.
        val boxes = context.resources.getStringArray(R.array.haf_push_weekdays_text_array).mapIndexed { index, name ->
            CheckBox(context).apply {
                text = name
                setOnCheckedChangeListener { _, checked ->
                    val days = (request.weekdays.value ?: BooleanArray(7) { true }).copyOf()
                    // An unchanged day writes nothing, so the observer's own isChecked updates do
                    // not set the LiveData again.
                    if (days[index] != checked) {
                        days[index] = checked
                        request.weekdays.value = days
                    }
                }
                container.addView(this)
            }
        }
        // A null array checks every box, matching the all-days default above; the observer lives
        // as long as owner.
        request.weekdays.observe(owner) { days -> boxes.forEachIndexed { i, box -> box.isChecked = days?.get(i) ?: true } }
    }

    /** One checkbox a monitor flag choice, below the container's header. */
    @JvmStatic
    fun bindFlagCheckboxes(context: Context, container: LinearLayout, request: PushAboRequest) {
        // Flag boxes take their state from selectedFlags once, at build time; unlike the other two
        // binders, no observer updates them later.
        for (option in request.flags) {
            container.addView(CheckBox(context).apply {
                text = option.label
                isChecked = request.selectedFlags.value.orEmpty().contains(option)
                setOnCheckedChangeListener { _, checked ->
                    val chosen = request.selectedFlags.value.orEmpty()
                    // Each toggle stores a new collection built from the current selection, with a
                    // null selection counting as empty.
                    request.selectedFlags.value = if (checked) chosen + option else chosen - option
                }
            })
        }
    }

    /** One checkbox a notification channel, kept in line with the request's channels. */
    @JvmStatic
    fun bindChannelCheckboxes(context: Context, owner: LifecycleOwner, container: LinearLayout, request: PushAboRequest) {
        // The offered channels are the defaults followed by chosen ids not among them; distinct
        // drops repeats, so each id gets one box, and all fixes the order the boxes are indexed
        // by.
        val all = (ChannelUtils.getDefaultChannelIds(context) + request.channelIds.value.orEmpty()).distinct()
        val boxes = all.map { id ->
            CheckBox(context).apply {
                text = id
                setOnCheckedChangeListener { _, checked ->
                    val chosen = request.channelIds.value.orEmpty()
                    // Only a real change is written, so the observer's isChecked updates do not
                    // post the same set again.
                    if (checked != chosen.contains(id)) {
                        request.channelIds.value = if (checked) chosen + id else chosen - id
                    }
                }
                container.addView(this)
            }
        }
        // Box i stands for all[i]; an id chosen later that is not in all gets no box.
        request.channelIds.observe(owner) { chosen -> boxes.forEachIndexed { i, box -> box.isChecked = chosen.orEmpty().contains(all[i]) } }
    }
}
