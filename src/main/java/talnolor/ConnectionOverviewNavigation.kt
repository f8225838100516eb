package talnolor

import android.os.Bundle
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.putRequestParams

/** The request as text, read back by [RequestParams2.fromJson]. */
fun RequestParams2.toJson(options: Int): String = serialize2(options)

fun RequestParams2.exportParams(options: Int): String = serialize2(options)

/** Back to the request screen, which still holds [request]. */
fun ConnectionOverviewFragment.gotoRequest(request: ConnectionRequestParams) {
    back()
}

/**
 * A connection of the overview was tapped: it becomes the selected one of the overview and its
 * details open, able to swipe through the overview's connections.
 */
fun ConnectionOverviewFragment.showConnectionDetails(connection: Connection2) {
    overviewViewModel.selectConnection(connection)
    Webbug.trackEvent("tripplanner-overview-connection-selected")
    val screen = ConnectionDetailsScreen()
    screen.arguments = Bundle().putRequestParams("de.talnolor.arguments.details.requestParams", requestParams)
    ConnectionDetailsViewModel.forScreen(requireActivity(), screen)
        .setConnection(connection, null, overviewViewModel.result.value, requestParams)
    FragmentNavigator.get(this).push(screen, 7)
}
