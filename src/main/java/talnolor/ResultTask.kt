/*
 * When run, decides the next step of a tariff search. It reads origin, destination and date from
 * request and checks filter. It then posts one of four tasks to the UI thread, each given this
 * task. Those tasks either ask for a missing origin, destination or both, or start the search with
 * TariffRequestParams.
 */
package talnolor

import de.talnolor.utils.AppUtils

class ResultTask(val request: TariffSearchState, val filter: TariffFilter2, callback: TariffResultHandler) : Runnable {

    val callback: ResultCallback = callback

    interface ResultCallback {
        fun onResult(result: TariffRequestParams)

        fun onError(error: TariffError)
    }


    override fun run() {
        val origin = request.getOrigin().value
        var requestOrigin = origin
        var requestDestination = request.getDestination().value
        val date = request.getDate().value

        // A side can be requested only if it is empty and neither that side nor the whole filter
        // is blocked, locked or restricted. For example, no origin with a set destination leads to
        // OriginHintTask.
        val canRequestOrigin = origin == null && !filter.isOriginBlocked && !filter.isLocked && !filter.isRestricted
        val canRequestDestination = requestDestination == null && !filter.isDestinationBlocked && !filter.isLocked && !filter.isRestricted

        if (canRequestOrigin && canRequestDestination) {
            AppUtils.runOnUiThread(MapsRefreshTask(2, this))
        } else if (canRequestOrigin) {
            AppUtils.runOnUiThread(OriginHintTask(this))
        } else if (canRequestDestination) {
            AppUtils.runOnUiThread(DestinationHintTask(this))
        } else {
            AppUtils.runOnUiThread(SearchResultTask(this,
                TariffRequestParams(requestOrigin,  requestDestination, date, request.tariffContext)))
        }
    }
}
