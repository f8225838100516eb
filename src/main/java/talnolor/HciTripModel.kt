package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A stop of a journey or the end of a section: the index of its location in the common list,
 * its times (HHmmss; past midnight the day offset leads, as in 01001500) and platforms.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyStop")
class HciStop(
    val locX: Int,
    val aTimeS: String? = null,
    val dTimeS: String? = null,
    val aPlatfS: String? = null,
    val dPlatfS: String? = null
)

/** A product (a line as the passenger sees it): its name, category and product class bits. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIProduct")
class HciProduct(
    val name: String,
    val cat: String? = null,
    val cls: Int = 0
)

/** The lists that the entries of a result point into by index (locX, prodX). */
@Serializable
@SerialName("de.talnolor.hci.model.HCICommon")
class HciCommon(
    val locL: List<HciLocation> = emptyList(),
    val prodL: List<HciProduct> = emptyList()
)

/**
 * One part of a trip: a ride on [jny] (type JNY) or a change on foot (type WALK); [splitB] / [splitF]:
 * the trip can be searched again from this part's start with an earlier / a later ride.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConSection")
class HciSection(
    val type: String,
    val dep: HciStop,
    val arr: HciStop,
    val jny: HciJourney? = null,
    val splitB: Boolean = false,
    val splitF: Boolean = false
)

/**
 * A trip from [dep] to [arr] on [date] (yyyyMMdd): its sections, duration (HHmmss), number of
 * changes, the context that reconstructs it and the days it runs.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConnection")
class HciConnection(
    val date: String,
    val dep: HciStop,
    val arr: HciStop,
    val dur: String,
    val chg: Int,
    val secL: List<HciSection> = emptyList(),
    val ctxRecon: String? = null,
    val trfRes: TariffResult? = null,
    val sDays: SectionData? = null
)

/** The locations that match a [LocMatchRequest], best first. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocMatch")
class LocMatchResult(
    val match: HciLocList = HciLocList()
) : HCIServiceResult()

@Serializable
@SerialName("de.talnolor.hci.model.HCILocList")
class HciLocList(
    val locL: List<HciLocation> = emptyList()
)

/**
 * The trips found for an [HciConnectionRequest], and the scroll contexts for earlier (B) and
 * later (F) ones.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_TripSearch")
class TripSearchResult(
    val common: HciCommon = HciCommon(),
    val outConL: List<HciConnection> = emptyList(),
    val outCtxScrB: String? = null,
    val outCtxScrF: String? = null
) : HCIServiceResult()

/** Departures (type DEP) or arrivals (ARR) at [stbLoc] from [date] [time] for [dur] minutes, at most [maxJny]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_StationBoard")
class StationBoardRequest(
    val stbLoc: HciLocation,
    val type: String = "DEP",
    val date: String? = null,
    val time: String? = null,
    val dur: Int = 60,
    val maxJny: Int = 20,
    val dirLoc: HciLocation? = null
) : HCIServiceRequest()

/** The journeys of a station board; each one's [HciJourney.stbStop] is its stop at the station. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_StationBoard")
class StationBoardResult(
    val common: HciCommon = HciCommon(),
    val type: String = "DEP",
    val jnyL: List<HciJourney> = emptyList()
) : HCIServiceResult()

/** The whole run of the journey [jid]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyDetails")
class JourneyDetailsRequest(
    val jid: String
) : HCIServiceRequest()

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyDetails")
class JourneyDetailsResult(
    val common: HciCommon = HciCommon(),
    val journey: HciJourney? = null
) : HCIServiceResult()

/** The journeys of the line named [input] on [date] from [time] on (train search). */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyMatch")
class JourneyMatchRequest(
    val input: String,
    val date: String? = null,
    val time: String? = null,
    val maxJny: Int = 20
) : HCIServiceRequest()

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyMatch")
class JourneyMatchResult(
    val common: HciCommon = HciCommon(),
    val jnyL: List<HciJourney> = emptyList()
) : HCIServiceResult()

/** The trip that [ctxRecon] (HciConnection.ctxRecon) describes, built anew, on [date] (yyyyMMdd) if given; answered as a [TripSearchResult]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_Reconstruction")
class ReconstructionRequest(
    val ctxRecon: String,
    val date: String? = null
) : HCIServiceRequest()

/** The stations within [ring] (nearby stops), nearest first, at most [maxLoc]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocGeoPos")
class LocGeoPosRequest(
    val ring: GeoRing,
    val maxLoc: Int = -1
) : HCIServiceRequest()

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocGeoPos")
class LocGeoPosResult(
    val locL: List<HciLocation> = emptyList()
) : HCIServiceResult()
