package talnolor

/** Hears how a download goes. */
interface DownloadListener {
    fun onLoadingComplete()

    fun onLoadingError(error: RequestError)

    /** [loaded]: the bytes received so far. */
    fun onLoadingProgress(loaded: Long)
}
