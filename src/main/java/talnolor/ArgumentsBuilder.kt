package talnolor

import android.os.Bundle

/** Builds a screen's arguments from key-value pairs. */
object ArgumentsBuilder {

    @JvmStatic
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)
}
