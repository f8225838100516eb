/*
 * Pulls the user's entitlements from a remote booking service and merges them locally on the IO
 * dispatcher. synchronize() returns success at once when the remote storage flag is off or when
 * there is neither a device id nor an auth token. Otherwise the fetch and the merge run inside
 * runner.joinPreviousOrRun. A 401 response also counts as success, while any other fetch error is
 * returned as a failure. parseTimestamp turns ISO offset date-time strings into epoch
 * milliseconds.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.concurrency.ControlledRunner
import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Synchronizes the entitlements with the remote entitlement storage.
 */
class EntitlementSynchronizer(internal val context: Context) {
    private val entitlementApi = BookingService(context)
    private val runner = ControlledRunner<Result<Unit>>()
    private val storage = KeyValueStore()

    suspend fun synchronize(): Result<Unit> {
        if (!AppConfig.instance.getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)) {
            return Result.success(Unit)
        }

        val deviceId = storage.storage.get("spfDeviceId")
        val authToken = entitlementApi.entitlementAuthToken()

        // no need to synchronize if we don't have credentials and can't provide any
        if (deviceId == null && authToken == null) {
            return Result.success(Unit)
        }

        return runner.joinPreviousOrRun {
            val entitlementsResult = entitlementApi.fetchEntitlements(deviceId, authToken)

            val entitlementsException = entitlementsResult.exceptionOrNull()
            if (entitlementsException != null) {
                // Only a ResponseException with HTTP 401 is treated as harmless; network errors
                // and other statuses become a failure result.
                val userAuthInvalid = (entitlementsException as? ResponseException)?.response?.status == HttpStatusCode.Unauthorized

                return@joinPreviousOrRun if (userAuthInvalid) {
                    Result.success(Unit)
                } else {
                    Result.failure(entitlementsException)
                }
            }

            // The failure case has already returned above, so getOrThrow only yields the fetched
            // value here.
            val newEntitlements = entitlementsResult.getOrThrow()

            withContext(Dispatchers.IO) {
                EntitlementMergeCoroutine(this@EntitlementSynchronizer, newEntitlements).execute()
            }

            Result.success(Unit)
        }
    }

    companion object {
        @JvmStatic
        fun parseTimestamp(createdAt: String?): Long {
            if (createdAt == null) {
                return 0
            }

            return DateTimeFormatter
                .ISO_OFFSET_DATE_TIME
                .parse(createdAt, ZonedDateTime::from)
                .toInstant()
                .toEpochMilli()
        }
    }
}
