package talnolor

import androidx.fragment.app.FragmentActivity

/** A stack of screens the navigator can show: it puts its first screen(s) into the navigator. */
interface StackNavigable {
    val tag: String

    fun populate(activity: FragmentActivity, screenNavigation: TalnolorViewNavigator)
}
