package talnolor

import de.talnolor.data.TariffProductData
import de.talnolor.data.TicketingLink

/** A ticket product the ticketing SDK is asked to show, given by its ticketing link. */
class ProductRequest(@JvmField val link: TicketingLink) : TariffProductData()
