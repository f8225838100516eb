package talnolor

// Extracts the path of the URL, up to but not including the fragment.
class UrlPathExtractor(val holder: UrlHolder) : () -> String {
    override fun invoke(): String {
        val base = holder.base.value
        val url = holder.url
        // the path starts at the first '/' after the base and the three characters following it
        val pathStart = url.indexOf('/', base.length + 3)
        // Without a '/' from there on, the path is empty.
        val path = if (pathStart == -1) {
            ""
        } else {
            val fragmentStart = url.indexOf('#', pathStart)
            if (fragmentStart == -1) {
                url.substring(pathStart)
            } else {
                url.substring(pathStart, fragmentStart)
            }
        }
        return path
    }
}
