/*
 * Abstract HCI client base that passes its settings unchanged to HciClientParent and maps request
 * modes to text types.
 */
package talnolor

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

abstract class HciClientBase(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciClientParent(version, language, authentication, configuration, client) {
    companion object {
        @JvmStatic
        fun toTextType(mode: RequestMode): TextType {
            // SMS and CALENDER get their own text types, and every other mode falls back to TEXT.
            return when (mode) {
                RequestMode.SMS -> TextType.TEXT_SMS
                RequestMode.CALENDER -> TextType.TEXT_CAL
                else -> TextType.TEXT
            }
        }
    }
}
