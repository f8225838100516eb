package talnolor

import android.content.DialogInterface
import de.talnolor.maps.flyout.FlyoutClickListener
import de.talnolor.ui.view.OnlineOfflineSearchButton

/**
 * Buttons that lead to a search. Kind 0: the flyout's "too many vias" dialog opens the trip planner
 * with the current request, where the vias can be changed. Kind 1: the train search's search button
 * checks the request (SearchTask) and shows the trains it finds.
 */
class SearchButtonListener(private val kind: Int, private val target: Any) :
    DialogInterface.OnClickListener, OnlineOfflineSearchButton.OnSearchListener {

    constructor(screen: TrainSearchScreen) : this(1, screen)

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

    override fun onSearch(offline: Boolean) {
        if (kind == 1) {
            val screen = target as TrainSearchScreen
            val params = screen.requestParams!!
            val task = SearchTask(params, TrainSearchScreen.SearchResultCallback(screen.requireContext(), ScreenNavigator.from(screen), offline))
            screen.searchTask = task
            task.run()
        }
    }
}
