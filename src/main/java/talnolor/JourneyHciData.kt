package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.JourneyStops
import de.talnolor.data.Location
import de.talnolor.data.OperationDays
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import de.talnolor.data.StopOver
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.TalnolorDataTypes
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/*
 * What ConnectionJourney reads of an HCI answer: the journey (HciJourney) and the lists its
 * indices point into (HciCommon). The journey's product is the common list's entry at its prodX
 * ("stopIndex"). The answers of this backend carry no draw styles, images or frequencies; those
 * read as absent. Positions come with the live map's journeys only.
 */
typealias CommonData = HciCommon
typealias StopData = HciProduct

/** One image of a journey (a URL in the answer's image list). */
class JourneyImage(@JvmField val url: String)

/** Further runs of a journey: the runs, the minutes between two and how often it repeats. */
class JourneyFrequency(@JvmField val journeys: List<HciJourney>?, @JvmField val intervalMinutes: Int, @JvmField val repetitions: Int)

val HciJourney.journeyId: String? get() = jid
val HciJourney.stopIndex: Int get() = prodX ?: -1
val HciJourney.destination: String? get() = dirTxt
val HciJourney.detailStyleIndex: Int? get() = null
val HciJourney.overviewStyleIndex: Int? get() = null
val HciJourney.frequency: JourneyFrequency? get() = null
val HciJourney.imageIndices: List<Int> get() = emptyList()
val HciJourney.subscriptionState: HciSubscriptionState? get() = subscr

val HciCommon.stops: List<StopData> get() = prodL
val HciCommon.styles: List<SegmentStyle>? get() = null
val HciCommon.images: List<JourneyImage> get() = emptyList()

object ListUtils {
    @JvmStatic
    fun <T> getItem(list: List<T>?, index: Int): T? = list?.getOrNull(index)

    /** The style as drawn; the product's signet gives its icon where the style has none. */
    @JvmStatic
    fun createStyle(style: SegmentStyle, common: CommonData, product: StopData): SegmentStyle =
        if (style.icon != null) style else style.copy(icon = ProductFactory.icon(product))

    /** The day yyyyMMdd as the day count of [DepartureFilter]. */
    @JvmStatic
    fun toJourneyDate(date: String?): DepartureFilter =
        if (date == null) DepartureFilter()
        else DepartureFilter(LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).toEpochDay().toInt(), 0)

    /** The days a live journey's section runs (bits from its first day); the timetable period's start stands in for a missing one. */
    @JvmStatic
    fun toOperationDays(section: SectionData, opDeviation: String?, opProduction: String?): OperationDays =
        OperationDays(toJourneyDate(section.fDate ?: opProduction), section.sDaysB ?: opDeviation ?: "")
}

object ProductFactory {
    @JvmStatic
    fun create(product: StopData, common: CommonData): Product =
        Product(name = product.name, productClass = product.cls, display = Product.Display(product.name, product.name), icon = icon(product))

    fun icon(product: StopData) = StyledProductIcon(productKey = product.cat, text = product.name)
}

object JourneyStyleFactory {
    /** The journey's stops with their times in minutes after its day. */
    @JvmStatic
    fun createJourneyStops(journey: HciJourney, common: CommonData): JourneyStops =
        JourneyStops(journey.stopL.mapIndexed { i, stop ->
            StopOver(HciLocationMapper.toLocation(common.locL[stop.locX]), i, HciTripConverter.minutes(stop.aTimeS), HciTripConverter.minutes(stop.dTimeS),
                arrivalPlatform = stop.aPlatfS, departurePlatform = stop.dPlatfS)
        }, ListUtils.toJourneyDate(journey.date)).apply { trainReference = journey.jid }

    /** A journey of an answer with its stop sequence when the answer lists its stops. */
    @JvmStatic
    fun createJourney(journey: HciJourney, common: CommonData): ConnectionJourney =
        ConnectionJourney(journey, common).also {
            if (journey.stopL.isNotEmpty()) it.allStops = createJourneyStops(journey, common)
        }
}
