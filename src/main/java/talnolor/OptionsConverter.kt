package talnolor

import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Turns the options of a [ConnectionRequest] into what a trip search on the server takes: the
 * product selection and, through [optionsHandlers] (option key -> [HCIJourneyFilterType]), the
 * options that the server reads as journey filters.
 */
class OptionsConverter(val configuration: HciInterfaceConfiguration?, val optionsHandlers: Map<*, *>) {

    /** A search by given journey filters (request type 2) keeps the change limits of the request. */
    fun fillFilterOptions(request: HciConnectionRequest, target: HciConnectionRequest, rp: ConnectionRequest) {
        if (rp.maxChanges >= 0) target.maxChanges = rp.maxChanges
        if (rp.minChangeTime >= 0) target.minChangeTime = rp.minChangeTime
    }

    /** Any other search: the products and the options as journey filters. */
    fun fillOptions(request: HciConnectionRequest, target: HciConnectionRequest, rp: ConnectionRequest) {
        addDefaultFilters(target.journeyFilters, rp)
        addOptionFilters(target.journeyFilters, request.journeyFilters.toList(), rp, optionsHandlers)
    }

    companion object {
        /** Products left out of the selection restrict the search to the selected ones (bit mask). */
        @JvmStatic
        fun addDefaultFilters(filters: MutableList<HCIJourneyFilter>, rp: ConnectionRequest) {
            val all = rp.getProductFilter().options.fold(0) { mask, option -> mask or option.mask }
            val selected = rp.getProductsString()!!.toInt(2)
            if (selected != all) {
                filters.add(HCIJourneyFilter(HCIJourneyFilterType.PROD).apply {
                    mode = HCIJourneyFilterMode.BIT
                    value = selected.toString()
                })
            }
        }

        /** Each option set in the request with a handler goes as a filter of its type, unless [existing] has one. */
        @JvmStatic
        fun addOptionFilters(filters: MutableList<HCIJourneyFilter>, existing: List<HCIJourneyFilter>?, rp: ConnectionRequest, handlers: Map<*, *>) {
            for ((key, type) in handlers) {
                val value = rp.options[key as String] ?: continue
                if (existing?.any { it.type == type } == true) continue
                filters.add(HCIJourneyFilter(type as HCIJourneyFilterType).apply { this.value = value.toString() })
            }
        }
    }
}
