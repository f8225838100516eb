package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Eco calculation parameter (ReadOnlyParams): fleet of aircraft.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsAirFleet")
enum class AirFleet {
    AVG
}

/**
 * Eco calculation parameter (ReadOnlyParams): source of electricity.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsElSrc")
enum class ElSrc {
    STD
}

/**
 * Eco calculation parameter (ReadOnlyParams): emission standard of vehicles.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsEuroNorm")
enum class EuroNorm {
    AVG
}

/**
 * Eco calculation parameter (ReadOnlyParams): which flights are included.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsFltFeed")
enum class FltFeed {
    BOTH
}

/**
 * Eco calculation parameter (ReadOnlyParams): load of flights.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsFltLoad")
enum class FltLoad {
    AVG
}

/**
 * Eco calculation parameter (ReadOnlyParams): fuel of cars.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsFuelType")
enum class FuelType {
    AVG
}

/**
 * Eco calculation parameter (ReadOnlyParams): load of cars.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsLoad")
enum class Load {
    AVG
}

/**
 * Eco calculation parameter (ReadOnlyParams): load of public transport.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsPtLoad")
enum class PtLoad {
    AVG
}

/**
 * Eco calculation parameter (ReadOnlyParams): class of cars.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsVhclCls")
enum class VhclCls {
    MEDIUM
}

/**
 * Eco calculation parameter (ReadOnlyParams): engine of cars.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsVhclEng")
enum class VhclEng {
    GAS_CONV
}

/**
 * Eco calculation parameter (ReadOnlyParams): load of vehicles.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoParamsVhclLoad")
enum class VhclLoad {
    AVG
}
