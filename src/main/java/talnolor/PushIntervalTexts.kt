package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.utils.StringUtils

/** Texts of commuter alarms (interval push). */
object PushIntervalTexts {
    /** The watched route and the start of the interval, e.g. "Hafen → Westend from 07:30". */
    @JvmStatic
    fun getDescription(context: Context, abo: PushAbo): String {
        val begin = (abo as? IntervalPushAbo)?.intervalBegin ?: return abo.description
        return context.getString(R.string.haf_push_interval_description, abo.description, StringUtils.getNiceTime(context, begin))
    }
}
