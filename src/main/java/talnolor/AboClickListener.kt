package talnolor

import android.view.View

/** Kind 2: the journey alarm set-up's next button subscribes the journey. Kind 3: the via row under the request header's fields opens the via editor. */
class AboClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (owner as AboBoardingFragment).let { it.subscribeToJourney(it.requireActivity(), FragmentNavigator.of(it)) }
            3 -> (owner as ConnectionActions).showVias()
        }
    }
}
