/*
 * Singleton that holds the station board request parameters, for either departures or arrivals. On
 * creation it restores the last saved parameters according to
 * STATIONTABLE_REQUEST_OPTIONS_PERSIST, always starts in departure mode and, by default, clears
 * the time. Setters change the parameters through modify, and getters read currentParams. validate
 * keeps the direction consistent with STATION_TABLE_TABS, and save writes the parameters to
 * storage.
 */
package talnolor

import de.talnolor.data.DepartureFilter

object DepartureRequestProvider : RequestProvider(
    DepartureRequestParams(),
    { DepartureRequestParams(it) },
    "AbfahrtRequest"
), RequestProviderListener, RequestCleaner, RequestDirectionParams {

    override fun setDeparture(isDeparture: Boolean) {
        modify {
            departure = isDeparture
        }
    }

    override fun setRequestTime(requestTimeFilter: DepartureFilter?) {
        modify {
            setTime(requestTimeFilter, false)
        }
    }

    override fun isDeparture(): Boolean {
        return (currentParams as DepartureRequestParams).departure
    }

    override fun getRequestTime(): DepartureFilter? {
        val requestTime = (currentParams as DepartureRequestParams).requestTime
        // Returns null when no time is set, otherwise a DepartureFilter built from the stored
        // time.
        return if (requestTime != null) DepartureFilter(requestTime) else null
    }

    // A direction whose tab is not configured is switched to the other one. For example, departure
    // with tabs holding only "ARRIVAL" becomes arrival. Because of the early return, missing tabs
    // turn departure into arrival and arrival into departure.
    override fun validate(value: BaseRequestParams) {
        if ((value as DepartureRequestParams).departure) {
            val tabs = config.get("STATION_TABLE_TABS")
            if (tabs == null || !tabs.contains("DEPARTURE")) {
                value.departure = false
                return
            }
        }
        if (!value.departure) {
            val tabs = config.get("STATION_TABLE_TABS")
            if (tabs == null || !tabs.contains("ARRIVAL")) {
                value.departure = true
            }
        }
    }

    override fun save(rp: BaseRequestParams) {
        val requestParams = rp as DepartureRequestParams
        // Only "ALL" serializes with 0. Every other level, including the default "OFF", uses 1024.
        val persistenceLevel = config.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF")
        val serializedParams = if (persistenceLevel == "ALL") {
            requestParams.serialize(0)
        } else {
            requestParams.serialize(1024)
        }
        storage.put(storageKey, serializedParams)
    }

    init {
        val serializedParams = storage.get(storageKey)
        val lastDepartureRequestParams = if (serializedParams != null) BaseRequestParams.createParams(
            DepartureRequestParams::class.java,
            serializedParams
        ) as DepartureRequestParams? else null
        val persistenceLevel = config.getString("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF")
        // Saved parameters are reused as a whole only for "ALL" or "WITHOUT_DIRECTION". Any other
        // level starts from fresh parameters.
        val params = (if (persistenceLevel == "ALL" || persistenceLevel == "WITHOUT_DIRECTION") {
            lastDepartureRequestParams
        } else {
            null
        }) ?: DepartureRequestParams()
        // without full persistence only the options and the time of the last request are taken over
        if (lastDepartureRequestParams != null && lastDepartureRequestParams !== params) {
            params.options.putAll(lastDepartureRequestParams.options)
            params.setTime(lastDepartureRequestParams.requestTime, false)
        }
        // Departure mode is forced even when the restored parameters were for arrivals.
        params.departure = true

        // reset time filter for NOW requests
        val resetParam = config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)
        if (resetParam) {
            params.setTime(null, false)
        }
        // The restored or fresh parameters become the provider's current parameters here.
        update(params)
    }
}
