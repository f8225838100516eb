/*
 * Copies a ConnectionRequest into an HciConnectionRequest. Request time and a positive connection
 * count are copied for every type. Type 2 requests then get filter options and journey filters,
 * either converted from the request or defaulted. Other types get general options, stop flag,
 * extra parameter, change limits and preferred locations. An OptionsConverter built from the
 * configuration and handlers maps the options.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.HciInterfaceConfiguration

class RequestConfigurator(
    configuration: HciInterfaceConfiguration?,
    optionsHandlers: Map<*, *>,
    val extraParameter: String?
) {

    val optionsConverter = OptionsConverter(configuration, optionsHandlers)

    fun fillRequest(request: HciConnectionRequest, rp: ConnectionRequest) {
        rp.requestTime?.let { trainLoc ->
            request.date = RequestFormatter.formatDate(trainLoc)
            request.time = RequestFormatter.formatTime(trainLoc, true)
        }

        // Only positive counts override. Zero or negative leaves the request's own value.
        if (rp.numberOfConnections > 0) {
            request.numberOfConnections = rp.numberOfConnections
        }

        if (rp.requestType == 2) {
            optionsConverter.fillFilterOptions(request, request, rp)

            if (rp.journeyFilters != null) {
                for (connection in rp.journeyFilters) {
                    // Each filter is converted on its own. One whose type code or mode name has no
                    // HCI match throws and is skipped, and the others are kept.
                    try {
                        val journeyFilter = HCIJourneyFilter(HCIJourneyFilterType.fromCode(connection.type.code))
                        journeyFilter.mode = HCIJourneyFilterMode.fromValue(connection.mode.name)
                        journeyFilter.value = connection.value
                        journeyFilter.meta = connection.meta
                        // A priority of -1 means none is set.
                        if (connection.priority != -1) {
                            journeyFilter.priority = connection.priority
                        }
                        request.journeyFilters.add(journeyFilter)
                    } catch (e: Exception) {
                        // ignore
                    }
                }

            } else {
                // Without explicit filters, default filters and filters from the option handlers
                // are added instead.
                OptionsConverter.addDefaultFilters(request.journeyFilters, rp)
                OptionsConverter.addOptionFilters(request.journeyFilters, null, rp, optionsConverter.optionsHandlers)
            }
            request.setJourneyFilters(request.journeyFilters)
        } else {
            optionsConverter.fillOptions(request, request, rp)

            request.withStops = rp.withStops

            this.extraParameter?.let {
                request.extraParameter = it
            }

            // Negative values mean no limit is given, so the request field is left untouched.
            if (rp.maxChanges >= 0) {
                request.maxChanges = rp.maxChanges
            }
            if (rp.minChangeTime >= 0) {
                request.minChangeTime = rp.minChangeTime
            }

            if(rp.preferredStartStations.isNotEmpty()) {
                request.preferredStartLocations = toHciLocations(rp.preferredStartStations)
            }

            if(rp.preferredTargetStations.isNotEmpty()) {
                request.preferredTargetLocations = toHciLocations(rp.preferredTargetStations)
            }
        }
    }

    companion object {
        @JvmStatic
        fun toHciLocations(locations: List<Location>): List<HCILocationFilterGroup> {
            val filter = HCILocationFilter(HCILocationFilterMode.F)
            return listOf(HCILocationFilterGroup(filter, locations.map {
                HCILocationEntry(HciLocationConverter.getHCILocation(it))
            }))
        }
    }
}
