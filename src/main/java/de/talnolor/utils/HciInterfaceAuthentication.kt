package de.talnolor.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How the app authenticates itself at the HCI server; sent as `auth` with every request.
 * @param type the kind of authentication, e.g. "AID" for an access id
 * @param aid the access id
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIAuth")
class HciInterfaceAuthentication(
    val type: String,
    val aid: String? = null
)
