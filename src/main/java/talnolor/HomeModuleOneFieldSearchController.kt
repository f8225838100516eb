package talnolor

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import kotlinx.coroutines.launch

/** The home screen's one-field search module in [view]: the place typed is searched (search key) from the current position. */
class HomeModuleOneFieldSearchController(val activity: FragmentActivity, view: View, owner: LifecycleOwner) {

    init {
        view.requireViewById<EditText>(R.id.home_module_onefield_input).setOnEditorActionListener { input, actionId, _ ->
            val text = input.text.toString().trim()
            if (actionId != EditorInfo.IME_ACTION_SEARCH || text.isEmpty()) return@setOnEditorActionListener false
            owner.lifecycleScope.launch { searchCoroutine(text) }
            true
        }
    }
}
