package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parameters for eco calculations, serialized as `de.talnolor.hci.model.HCIEcoParams`.
 *
 * @param car Whether cars are included.
 * @param flt Whether flights are included.
 * @param fltFeed Inclusion of flights.
 * @see FltFeed
 * @param fltLoad Load of flights.
 * @see FltLoad
 * @see PtLoad
 * @see VhclCls
 * @see VhclEng
 * @see VhclLoad
 */
@Serializable
class ReadOnlyParams(
        @SerialName("airFleet") private var _airFleet: AirFleet = AirFleet.AVG,
        val car: Boolean = true,
        @SerialName("elSrc") private var _elSrc: ElSrc = ElSrc.STD,
        @SerialName("euroNorm") private var _euroNorm: EuroNorm = EuroNorm.AVG,
        val flt: Boolean = true,
        val fltFeed: FltFeed = FltFeed.BOTH,
        val fltLoad: FltLoad = FltLoad.AVG,
        @SerialName("fuelType") private var _fuelType: FuelType = FuelType.AVG,
        @SerialName("load") private var _load: Load = Load.AVG,
        val mileage: Int? = null,
        val multiplier: Double = 1.0,
        val optCarST: Boolean = false,
        val ptLoad: PtLoad = PtLoad.AVG,
        @SerialName("relConsumption") private var _relConsumption: Int = 100,
        @SerialName("relVhclWeight") private var _relVhclWeight: Int = 100,
        val vhclCls: VhclCls = VhclCls.MEDIUM,
        val vhclEng: VhclEng = VhclEng.GAS_CONV,
        val vhclLoad: VhclLoad = VhclLoad.AVG
) {

    // Each delegate gets the default value, the serialized backing property and the keys it applies to.

    /**
     * Fleet of aircrafts.
     */
    var airFleet: AirFleet by Property(AirFleet.AVG, this::_airFleet, "NSB.1")

    /**
     * Electricity source.
     */
    var elSrc: ElSrc by Property(ElSrc.STD, this::_elSrc, "NSB.1")

    /**
     * Emission standard of vehicles.
     */
    var euroNorm: EuroNorm by Property(EuroNorm.AVG, this::_euroNorm, "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28")

    /**
     * Fuel type of vehicles.
     */
    var fuelType: FuelType by Property(FuelType.AVG, this::_fuelType, "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28")

    /**
     * Load of vehicles.
     */
    var load: Load by Property(Load.AVG, this::_load, "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17",
            "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28")

    var relConsumption: Int by Property(100, this::_relConsumption, "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28")

    var relVhclWeight: Int by Property(100, this::_relVhclWeight, "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28")
}
