/*
 * Runs one of three deferred UI actions, chosen by the integer kind, and casts the payload to the
 * type that kind needs, so a payload of the wrong type fails with a ClassCastException. Kind 1
 * opens a shortcut editor for the fragment's request parameters and waits for its result under
 * request code 7. Kind 2 shows the missing-data message for the tracker's context. Any other kind
 * removes the product line view's preview screen.
 */
package talnolor

import android.os.Bundle
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.PushUtils

internal class DeferredAction(private val kind: Int, private val payload: Any) : Runnable {

    override fun run() {
        when (kind) {
        1 -> {
            val fragment = payload as ShortcutsFragment;
            val request = fragment.request
            if (request != null) {
                val params = request.params
                if (params != null) {
                    val screen = ShortcutEditorScreen()
                    val args = Bundle()
                    args.putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", params.serialize(0))
                    screen.arguments = args
                    // Nothing is opened when the fragment has no request or the request has no
                    // parameters.
                    fragment.shortcutEditor.navigator.startForResult(screen, 7)
                }
            }
        }
        2 -> PushUtils.showMissingDataMessage((payload as ActiveConnectionTracker).context, true)
        else -> {
            val view = payload as ProductLineView
            if (view.previewScreen != null) {
                val activity = view.hostActivity
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    val fragmentManager = view.hostActivity.supportFragmentManager
                    // Committing after the state is saved would throw an IllegalStateException, so
                    // in that case the preview is left in place.
                    if (!fragmentManager.isStateSaved) {
                        val transaction = fragmentManager.beginTransaction()
                        transaction.disallowAddToBackStack()
                        transaction.remove(view.previewScreen!!);
                        transaction.commit()
                    }
                }
            }
        }
    }
}
}
