package de.talnolor.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The calling app as the HCI server sees it; sent as `client` with every request.
 * @param id the client id given by the server operator
 * @param type the platform, e.g. "AND" for Android
 * @param name the app name
 * @param v the app version
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClient")
class HciInterfaceClient(
    val id: String,
    val type: String,
    val name: String? = null,
    val v: String? = null
)
