package talnolor;

/**
 * Model for any occurred request error.
 */
public final class RequestError {
    /**
     * All cases where a request may fail.
     */
    public enum ErrorCode {
        NONE,
        // The request was cancelled.
        CANCELLED,
        // An unknown error has happened. Catch-all error category.
        UNKNOWN,
        // The app version is obsolete and an update is required.
        UPDATE_REQUIRED,
        // Error on authentication.
        AUTHENTIFICTAION,
        // The request is invalid.
        REQUEST_INVALID,
        REQUEST_INCOMPLETE,
        // The request uses an unsupported operation.
        REQUEST_UNSUPPORTED,
        // Invalid connection search mode.
        REQUEST_SEARCHMODE_IMPOSSIBLE,
        // A request was not possible because there was no internet connection.
        DEVICE_OFFLINE,
        // The connection to the server could not be established.
        SERVER_CONNECTION_ERROR,
        INTERNAL_STORAGE_ERROR,
        // A match error on the server.
        ONLINE_MATCH_FAILED,
        // No Response from the server.
        NO_RESPONSE,
        // The server response did not contain a result.
        RESPONSE_EMPTY,
        // The server response contained an invalid result.
        RESULT_INVALID,
        // The request that resulted in this response is out of date.
        RESULT_REQUEST_OUTDATED,
        SOT_ERROR,
        SOT_BEFORE_START,
        SOT_AFTER_ARRIVAL,
        SOT_ALTERNATIVES_AT_DESTINATION,
        // The train of the connection has been cancelled.
        SOT_TRAIN_CANCELLED,
        SOT_RECONSTRUCTION_FAILED,
        SOT_EARLY,
        SOT_LATE,
        // List scrolling is not possible anymore.
        SCROLL_NOT_POSSIBLE,
        // Trip search list is empty.
        TRIPSEARCH_EMPTY_RESULT,
        TRAINSEARCH_EMPTY_RESULT,
        // Error codes prefixed with H_ and some digits indicate the respective talnolor error code.
        H_200,
        H_390,
        H_410,
        H_455,
        H_460,
        H_480,
        H_481,
        H_482,
        H_500,
        H_887,
        H_888,
        H_889,
        H_890,
        H_891,
        H_892,
        H_895,
        H_899,
        H_900,
        H_901,
        H_9220,
        H_9230,
        H_9240,
        H_9250,
        H_9260,
        H_9280,
        H_9300,
        H_9320,
        H_9360,
        H_9380,
        H_9400,

        CGI_FAIL,
        CGI_MEMORY,
        CGI_COMMUNICATION,
        CGI_VERSION,

        CLOUD_WRITE_ERROR,
        CLOUD_READ_ERROR,
        CLOUD_PARSE_ERROR,
        HAMM,
        HAMM_LOAD,
        // The given locations are too close to one another.
        LOCATIONS_TOO_CLOSE,
        // The given captcha token is invalid.
        INVALID_CAPTCHA_TOKEN,
        GRAPH,
        SUB_GRAPH,
        VIEW,
        PLANRT_TOO_OLD
    }

    public final ErrorCode errorCode;
    public final String message;
    public final CharSequence description;

    public RequestError(String message) {
        this(ErrorCode.UNKNOWN, null, message);
    }

    public RequestError(ErrorCode errorCode, String message, CharSequence description) {
        this.errorCode = errorCode;
        this.message = message;
        this.description = description;
    }

    public RequestError() {
        // Always fails; use one of the other constructors.
        throw null;
    }
}
