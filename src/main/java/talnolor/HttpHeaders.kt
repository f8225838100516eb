/*
 * Read typed values from HTTP headers. A missing header gives null, or an empty list for
 * Cache-Control.
 */
package talnolor

import io.ktor.client.statement.HttpResponse

fun HeadersHolder.getCacheControl(): List<HeaderValueEntry> {
    return headers["Cache-Control"]?.let { HeaderValueParser.parse(it) } ?: emptyList()
}

fun HeadersHolder.getContentType(): MediaContentType? {
    return headers["Content-Type"]?.let { MediaContentType.parse(it) }
}

fun HeadersBuilderHolder.getContentType(): MediaContentType? {
    return headers["Content-Type"]?.let { MediaContentType.parse(it) }
}

fun HttpResponse.getContentLength(): Long? {
    // A value that is not a number makes toLong throw NumberFormatException.
    return headers["Content-Length"]?.toLong()
}
