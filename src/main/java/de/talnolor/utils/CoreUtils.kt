package de.talnolor.utils

import kotlinx.coroutines.delay
import org.json.JSONObject
import kotlin.time.Duration

/** True only for a Boolean that is true (null counts as false). */
fun isItTrue(value: Boolean?): Boolean = value == true

/** The int under [key], or null when the key is missing or not a number. */
fun getIntOrNull(json: JSONObject, key: String): Int? =
    if (json.has(key)) (json.opt(key) as? Number)?.toInt() ?: json.optString(key).toIntOrNull() else null

/** The double under [key], or null when the key is missing or not a number. */
fun getDoubleOrNull(json: JSONObject, key: String): Double? =
    if (json.has(key)) (json.opt(key) as? Number)?.toDouble() ?: json.optString(key).toDoubleOrNull() else null

/** The string under [key], or null when the key is missing or null. */
fun getStringOrNull(json: JSONObject, key: String): String? =
    if (json.has(key) && !json.isNull(key)) json.optString(key) else null

/**
 * Runs [block] until it returns true, at most [times] times, waiting [pause] between the tries.
 * Returns whether it succeeded.
 */
suspend fun doTillItsTrue(times: Int, pause: Duration, block: suspend () -> Boolean): Boolean {
    repeat(times) { attempt ->
        if (block()) return true
        if (attempt < times - 1) delay(pause)
    }
    return false
}
