/*
 * Serializable DTO of an operation name and its parameter list; both default to null when missing.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationResponseDto")
data class OperationResponseDto(
    val operation: String? = null,
    val parameters: List<OperationParameterDto>? = null
)
