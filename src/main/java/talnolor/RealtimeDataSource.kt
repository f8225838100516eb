/*
 * Serializable realtime data source under a fixed serial name; every field may be absent, and a
 * missing type falls back to RealtimeType.DEFAULT.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIRealtimeDataSource")
class RealtimeDataSource (

    @SerialName("freeTextIdCount")
    val freeTextIdCount: Int? = null,

    @SerialName("heartbeatTS")
    val heartbeatTS: String? = null,

    @SerialName("name")
    val name: String? = null,

    @SerialName("type")
    val type: RealtimeType = RealtimeType.DEFAULT

)
