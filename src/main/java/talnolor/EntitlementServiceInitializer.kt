package talnolor

/** Makes the bridge's [EntitlementService] when the page first asks for a sync. */
class EntitlementServiceInitializer(private val owner: TicketJavaScriptInterface) : () -> EntitlementService {
    override fun invoke(): EntitlementService = EntitlementService(owner.activity)
}
