package talnolor

/**
 * A push server request that failed: the server's error code (negative: the app's own codes) and
 * the text to show.
 */
class PushException(val errorCode: Int, val errorMessage: String?) : Exception(errorMessage)
