/*
 * Header value whose quality is its q parameter when that parses to a number in 0..1, and 1.0
 * otherwise.
 */
package talnolor

data class HeaderValue(
    val value: String,
    val params: List<HeaderParam>
) {
    val quality: Double = params.firstOrNull { it.name == "q" }?.value?.let { q ->
        q.toDoubleOrNull()?.takeIf { it in 0.0..1.0 }
    } ?: 1.0
}
