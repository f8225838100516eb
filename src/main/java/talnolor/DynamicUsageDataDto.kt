package talnolor

import kotlinx.serialization.SerialName

@Serializable2
@SerialName("de.talnolor.spf.service.DynamicUsageDataDto")
internal data class DynamicUsageDataDto(val data: UsageData? = null, val messages: List<UsageMessage>? = null)
