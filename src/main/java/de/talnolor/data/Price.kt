package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * An amount in the currency's smallest unit (cents), its currency code and flags.
 */
@Serializable
class Price(@JvmField val amount: Int, @JvmField val currency: String?, @JvmField val flags: Int = 0)
