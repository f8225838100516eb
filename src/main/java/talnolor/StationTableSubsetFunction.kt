/*
 * Builds a filtered station table view: entries are kept by product mask, two flags are computed
 * over the kept ones, and all is wrapped with the raw table.
 */
package talnolor

import de.talnolor.data.Journey
import de.talnolor.utils.GeneralStationTableUtils
import de.talnolor.utils.HafaslibUtils

internal fun StationTableViewModel.createStationTableSubset(productMask: Int?, rawStationTable: StationTable?): StationTableSubset? {
    rawStationTable ?: return null
    // The argument wins over the view model's mask; 0 keeps every entry.
    val productMaskNotNull = productMask ?: this.productMask.value ?: 0

    val allEntries = mutableListOf<StationTableEntry>()
    if (productMaskNotNull == 0) {
        allEntries.addAll(HafaslibUtils.entries(rawStationTable).asList())
    } else {
        HafaslibUtils.entries(rawStationTable).forEach { stationTableEntry ->
            if (stationTableEntry.product.productClass and productMaskNotNull != 0) {
                allEntries.add(stationTableEntry)
            }
        }
    }

    // Set when some kept entry falls off the requested day; an empty list never warns.
    val filteredTimeWarning = allEntries.isNotEmpty() &&
            !allEntries.all {
                GeneralStationTableUtils.isOnDay(
                    it,
                    requestParams.requestTime,
                    requestParams.isDeparture
                )
            }
    // Checks the departure or arrival side, matching the request.
    val plannedTimeAvailable = if (requestParams.isDeparture) {
        allEntries.any { it.stopTimes.departureTime >= 0 }
    } else {
        allEntries.any { it.stopTimes.arrivalTime >= 0 }
    }

    return StationTableSubset(
        rawStationTable,
        allEntries,
        filteredTimeWarning,
        plannedTimeAvailable
    )
}
