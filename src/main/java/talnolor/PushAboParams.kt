/*
 * Holds an id, an optional title and url, and an enabled flag.
 */
package talnolor

class PushAboParams(
    val id: String,
    val title: String?,
    val url: String?,
    val isEnabled: Boolean
)
