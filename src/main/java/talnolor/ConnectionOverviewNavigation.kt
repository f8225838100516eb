package talnolor

import de.talnolor.tracking.Webbug

/** The request as text, read back by [RequestParams2.fromJson]. */
fun RequestParams2.toJson(options: Int): String = serialize2(options)

/** Back to the request screen, which still holds [request]. */
fun ConnectionOverviewFragment.gotoRequest(request: ConnectionRequestParams) {
    back()
}

/**
 * A connection of the overview was tapped: it becomes the selected one of the overview. Opening its
 * details waits for ConnectionDetailsScreen, which is not in the build yet.
 */
fun ConnectionOverviewFragment.showConnectionDetails(connection: Connection2) {
    overviewViewModel.selectConnection(connection)
    Webbug.trackEvent("tripplanner-overview-connection-selected")
}
