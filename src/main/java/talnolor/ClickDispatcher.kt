/*
 * Handles a click in one of two ways chosen by kind. Kind 0 opens a ScopeSelectionFragment for the
 * PushSubscribeFragment payload's scope name, and any other kind reloads the OverviewViewModel
 * payload.
 */
package talnolor

import android.os.Bundle
import android.view.View

class ClickDispatcher(val kind: Int, val payload: Any?) : View.OnClickListener {

    private fun onClick0(view: View) {
        when (kind) {
            0 -> {
                // The payload's type must match kind, or this cast throws ClassCastException.
                val bn = payload as PushSubscribeFragment
                val o = bn.getScopeName()
                val fragment = ScopeSelectionFragment()
                val bundle = Bundle()
                // The scope name reaches the new fragment only through its arguments, under this
                // key.
                bundle.putString("ScopedViewModels.scopeName", o)
                fragment.arguments = bundle
                FragmentNavigator.provideTalnolorViewNavigation(bn)
                    .showFragment(fragment, 7)
            }
            else -> {
                val jz1 = payload as OverviewViewModel
                jz1.reload()
            }
        }
    }

    override fun onClick(it: View) { onClick0(it) }
}
