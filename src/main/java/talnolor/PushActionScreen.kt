package talnolor

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** A screen with a push action whose dialog answer (0 subscribe, 1 unsubscribe) it acts on. */
interface PushActionScreen {
    fun requireActivity(): FragmentActivity
    fun requireContext(): Context
    fun trackButtonClick(choice: Int)
}
