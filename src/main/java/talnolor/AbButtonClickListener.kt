package talnolor

import android.view.View

/** Click listeners by kind; kind 2: the about screen's legal link. Kind 1 (AboBoardingFragment) comes with that screen. */
class AbButtonClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            2 -> (target as AppInfoModel).openLegalInfo()
        }
    }
}
