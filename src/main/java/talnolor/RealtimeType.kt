/*
 * Serializable enum with one constant, DEFAULT, under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of a RealtimeDataSource.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRealtimeDataSourceType")
enum class RealtimeType {
    DEFAULT
}
