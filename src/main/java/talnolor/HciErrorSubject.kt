/*
 * Serializable error subject: a string value and an optional type that defaults to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("MemberVisibilityCanBePrivate")
@Serializable
@SerialName("de.talnolor.hci.model.HCIErrorSubject")
class HciErrorSubject(public val value: String, public val type: HciErrorSubjectType? = null)
