package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * The common part of the fares of a tariff booking answer (TariffBookingResult.fareCommon).
 */
@Serializable
class FareCommon
