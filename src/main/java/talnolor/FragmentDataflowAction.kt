/*
 * When invoked, asks DataflowProviders for the value under key, passing the fragment and its
 * required activity.
 */
package talnolor

import androidx.fragment.app.Fragment
import de.talnolor.app.dataflow.DataflowProviders

class FragmentDataflowAction(val fragment: Fragment, val key: String) :
    () -> Any? {
    override fun invoke(): Any? {
        val context = fragment.requireActivity()

        return DataflowProviders.provide(context, fragment, key)
    }
}
