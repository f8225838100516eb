package talnolor

import de.talnolor.ticketing.PaymentService

/** The payment services (by paymentServiceKey) the ticket shop page can pay with. */
object PaymentServiceRegistry {
    @JvmField
    val paymentServices: MutableList<PaymentService> = ArrayList()
}
