package talnolor

/** Tells the shop page that the user came back from a link opened outside the app. */
class ExternalLinkReturnTask(
    private val fragment: TicketWebFragment,
    private val data: String?,
    private val returned: Boolean
) : Runnable {
    override fun run() {
        fragment.postJsEvent("externalLink", if (returned) "returned" else "opened", data ?: "")
    }
}
