/*
 * Flag that is set when the system property io.ktor.internal.disable.sfg is exactly "true".
 */
package talnolor

object KtorSettings {
	@JvmField
	val sfgDisabled = System.getProperty("io.ktor.internal.disable.sfg") == "true"
}
