package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * The fare of a connection or location: its lowest price and flags.
 */
@Serializable
class Tariff(@JvmField val price: Price?, @JvmField val flags: Int = 0)
