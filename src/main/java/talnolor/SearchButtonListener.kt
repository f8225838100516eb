package talnolor

import android.content.DialogInterface
import de.talnolor.maps.flyout.FlyoutClickListener

/**
 * Dialog buttons that lead to the trip search. Kind 0: the flyout's "too many vias" dialog opens the
 * trip planner with the current request, where the vias can be changed.
 */
class SearchButtonListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                val builder = ConnectionNavigation.Builder()
                builder.requestParams = ConnectionRequest(RequestParams.current())
                builder.show((target as FlyoutClickListener).requestScope)
            }
        }
    }
}
