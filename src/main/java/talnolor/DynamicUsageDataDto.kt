/*
 * Serializable holder for optional usage data and an optional list of messages, both null unless
 * given.
 */
package talnolor

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
@SerialName("de.talnolor.spf.service.DynamicUsageDataDto")
internal data class DynamicUsageDataDto(val data: UsageData? = null, val messages: List<UsageMessage>? = null)
