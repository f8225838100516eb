/*
 * Stateless supplier, shared through INSTANCE, that returns the RequestBackgroundScopeHolder
 * singleton on each call.
 */
package talnolor

class SharedInstanceSupplier : Function0<Any?> {
    override fun invoke(): Any? {
        return RequestBackgroundScopeHolder.INSTANCE
    }

    companion object {
        @JvmField
        val INSTANCE = SharedInstanceSupplier()
    }
}
