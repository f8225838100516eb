package talnolor

/**
 * The shared holder that SharedInstanceSupplier hands out ([INSTANCE]); it declares no other members.
 */
class RequestBackgroundScopeHolder {

    companion object {
        @JvmField
        val INSTANCE = RequestBackgroundScopeHolder()
    }
}
