/*
 * Looks up a journey again in the search backend chosen by kernel, unless it already comes from
 * that backend or force is set, and returns the match as a Result. convert builds a search request
 * with createRequest from the product name. If that search does not yield exactly one journey, it
 * searches again with the product number or the trailing digits of the name. It can optionally
 * load the stop sequence, and it turns every error except cancellation into a failed Result.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Product
import java.util.concurrent.CancellationException

class JourneyConverter(
    val context: Context,
    val journey: Journey
) {

    /**
     * Chooses the backend: true uses KernelJourneySearchService and the KERNEL source, false uses
     * the factory service and the HCI source.
     */
    val kernel = false

    suspend fun convert(loadStops: Boolean = false, force: Boolean = false): Result<Journey> {
        // Journeys from the searched backend come back unchanged unless force is set.
        if (!force && !isForeignSource()) return Result.success(journey)
        val repository = if (kernel) {
            KernelJourneySearchService(context)
        } else {
            JourneySearchServiceFactory.create(context)
        }
        var request = repository.search(createRequest(journey.product.name))

        // If the search did not return exactly one journey,
        // try to only search for the product number.
        if (request.getOrNull()?.size != 1) {
            var productName = journey.product.number
            if (productName.isNullOrEmpty()) productName = getNumericProductNameOrNull(journey.product)
            request = repository.search(createRequest(productName))
        }
        val matchingJourney = try {
            val foundJourneyList = request.getOrThrow() as List<MatchingJourney>
            // No match or several matches become an ONLINE_MATCH_FAILED error.
            val foundJourney = foundJourneyList.singleOrNull() ?: throw RequestErrorException(RequestError.ErrorCode.ONLINE_MATCH_FAILED, null)

            // The stop sequence is loaded only when asked for, not yet present, and the journey
            // type can store it.
            if (loadStops && !foundJourney.hasStopSequenceLoaded() && foundJourney is StopSequenceHolder) {
                val stopSequenceRequest =
                    StopSequenceLoader(context).loadStopSequence(foundJourney, false)
                foundJourney.setStopSequence(stopSequenceRequest.getOrThrow())
            }
            foundJourney
        } catch (e: Throwable) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of
            // becoming a failed Result.
            if (e is CancellationException) throw e
            return Result.failure(e)
        }

        return Result.success(matchingJourney)
    }

    /**
     * Gives the run of digits at the end of the name, e.g. "ICE 123" ends the loop with lastDigit
     * 4 and returns "123". A name made only of digits, one with no trailing digit, or a null name
     * gives "".
     */
    private fun getNumericProductNameOrNull(product: Product): String {
        val productNumberText = product.name ?: return ""
        var lastDigit = productNumberText.length
        while (lastDigit > 0 && productNumberText[lastDigit - 1].isDigit()) {
            lastDigit--
        }
        return if (lastDigit in 1 until productNumberText.length)
            productNumberText.substring(lastDigit)
        else ""
    }

    fun createRequest(trainName: String): TrainSearchRequest {
        val trainSearchRequest = TrainSearchRequest()
        trainSearchRequest.trainName = trainName
        // The handle's reference stop and date are preferred, with the first stop of allStops and
        // its date as the fallback.
        var referenceStop = journey.handle?.referenceStop
        var referenceDate = journey.handle?.referenceDate
        if (referenceStop == null || referenceDate == null) {
            val stops = journey.allStops
            referenceStop = stops?.get(0)
            referenceDate = stops?.date
        }
        if (referenceStop != null && referenceDate != null) {
            trainSearchRequest.startLocation = referenceStop.location
            var stopIndex = referenceStop.departureTime
            // Stops without a departure time use their arrival time, and if both are negative the
            // time is ignored below.
            if (stopIndex < 0) stopIndex = referenceStop.arrivalTime
            trainSearchRequest.setRequestTime(referenceDate.withTime(stopIndex), false)
            trainSearchRequest.ignoreTime = stopIndex < 0
            trainSearchRequest.ignoreDate = false
        } else {
            trainSearchRequest.ignoreTime = true
            trainSearchRequest.ignoreDate = true
        }
        return trainSearchRequest
    }

    // True if the journey was not loaded from the backend that is searched here.
    fun isForeignSource(): Boolean {
        val source = journey.handle?.source
        // Compares against the source that matches the selected backend.
        return (kernel && source != JourneyHandle.Source.KERNEL) || (!kernel && source != JourneyHandle.Source.HCI)
    }
}
