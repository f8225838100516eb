package de.talnolor.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Settings that hold for every request of a client.
 * @param ext the HCI extension the server applies (e.g. "SBB.7"), sent as `ext`; null for none
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConfiguration")
class HciInterfaceConfiguration(
    val ext: String? = null
)
