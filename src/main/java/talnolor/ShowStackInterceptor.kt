package talnolor

import androidx.fragment.app.FragmentActivity

/** Asked before a stack is shown; returns true when it has handled the request itself. */
fun interface ShowStackInterceptor {
    fun intercept(activity: FragmentActivity, host: ActivityHost, stack: StackNavigable): Boolean
}
