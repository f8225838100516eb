package de.talnolor.utils

import talnolor.RequestError
import talnolor.RequestErrorException
import talnolor.StringUtils2

val RequestError.messageIdentifierForRequestError: String
    get() {
        val messageSuffix = if (errorCode == RequestError.ErrorCode.SERVER_CONNECTION_ERROR)
            "_" + message
        else
            ""
        return StringUtils2.concat3("haf_error_code_", errorCode.name, messageSuffix)
    }

/**
 * Wrap a RequestError per [RequestErrorException] as Failure inside a [Result].
 */
fun <T> RequestError.toFailure(): Result<T>? = errorCode.takeIf { it != RequestError.ErrorCode.NONE }
    ?.let { RequestErrorException(this) }
    ?.let { Result.failure(it) }

/**
 * Wrap a throwable inside a RequestError.
 *
 * If the throwable is a [RequestErrorException], the inner RequestError is unboxed, else a new RequestError is
 * created from the fallback values
 */
@JvmOverloads
fun Throwable.toRequestError(
        fallbackMessage: String = localizedMessage ?: "",
        fallbackErrorCode: RequestError.ErrorCode = RequestError.ErrorCode.CGI_FAIL
): RequestError = if (this is RequestErrorException) requestError else RequestError(fallbackErrorCode, fallbackMessage, null)

fun <T> RequestError.ErrorCode.toFailure(): Result<T> = Result.failure(RequestErrorException(this, null))
