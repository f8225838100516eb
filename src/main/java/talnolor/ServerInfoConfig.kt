package talnolor

/**
 * What TalnolorServerInfoRequest asks the server for, and what the server answered
 * ([serverInfo], set by HciResponseHandler.handleServerInfo).
 */
class ServerInfoConfig(
    val version: String?,
    val requestTypes: List<String>,
    val timeFormat: String?,
    val units: String?,
    val locale: String?,
    val encoding: String?,
    val timezone: String?,
    val layerId: String?,
    val filter: String?
) {
    @Volatile
    var serverInfo: ServerInfoResult? = null
}
