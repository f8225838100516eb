package talnolor

/**
 * A request failed with [requestError]; thrown by the HCI client and read back by
 * de.talnolor.utils.toRequestError.
 */
class RequestErrorException(val requestError: RequestError) : Exception(requestError.message) {
    constructor(errorCode: RequestError.ErrorCode, message: String?) : this(RequestError(errorCode, message, null))
}
