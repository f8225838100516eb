/*
 * Presents one leg of a connection result as a traffic section, resolving the leg's indexes
 * against the shared lookup tables in context. The constructor does all the parsing up front. It
 * collects the leg's messages, parses product info and traffic warnings from the gis part, and
 * parses the section info, whose messages are appended to the list. Most getters then read the leg
 * directly or return what the constructor stored, while the stops are parsed again on every call
 * from section and legIndex. setSectionInfo replaces the parsed section info that
 * changeCapacityModel and connectionElements read.
 */
package talnolor

import de.talnolor.data.ChangeCapacityModel
import de.talnolor.data.ConnectionSectionInfo
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.Message
import de.talnolor.data.ProductInfo
import de.talnolor.data.ProductStyle
import de.talnolor.data.Stop
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.TrafficLine
import java.util.Vector

class SectionAdapter(val section: ConnectionData, val context: CommonData, val legIndex: Int) : TrafficSection, SectionInfoHolder {
    val leg: SectionData
    val messages: ArrayList<Message>
    /**
     * Set in the constructor only when the leg has gis data; it stays null otherwise, as does
     * categoryInfo.
     */
    var productInfo: ProductInfo? = null
    var categoryInfo: TrafficInformation? = null
    /**
     * Non-null after construction unless setSectionInfo passes null; changeCapacityModel
     * dereferences it without a check.
     */
    var connectionInfo: ConnectionSectionInfo? = null

    init {
        leg = section.legs[legIndex]
        messages = ArrayList()
        // Leg-level messages come first; the messages from the section info are appended at the
        // end of init.
        ListUtils.addMessages(messages, leg.messageRefs, context, false)

        val g1 = leg.gis
        if (g1 != null) {
            val p = ListUtils.lookup(context.products, g1.productIndex)
            productInfo = if (p != null) ProductParser.parse(p, context) else null

            LocationParser()
            val stops = Vector<Location>()

            val zc = g1.messages ?: emptyList()
            // Message refs of every gis segment come first, followed by those attached to the gis
            // part itself. Only TRAF refs lead to warnings, and refs whose warning index finds
            // nothing are dropped.
            val refs = g1.segments.flatMap { it.messages ?: emptyList() } + zc

            val trafficRefs = refs.filter { it.type == MessageRefType.TRAF }

            val warnings = trafficRefs.mapNotNull { ListUtils.lookup(context.warnings, it.warningIndex) }

            // Lines of the last warning; null if that warning has no affected lines
            var tempLines: List<TrafficLine>? = null
            for (warn in warnings) {
                val startLoc = ListUtils.lookup(context.locations, warn.locationIndex)
                if (startLoc != null) {
                    var loc: Location? = LocationParser.parse(context, startLoc)
                    // The warning's own location name, when present, replaces the name of the
                    // parsed location.
                    if (warn.locationName != null) loc = loc!!.copy(name = warn.locationName)
                    if (loc != null) stops.add(loc)
                }

                val dep = ListUtils.lookup(context.icons, warn.iconIndex)
                // If the warning's icon has a color, every affected line is restyled with it;
                // lines without a style keep a null style.
                val delay: Int? = dep?.color?.let { ListUtils.toColor(it) }

                tempLines = warn.affectedLines?.let { startT ->
                    SectionInfoParser.parseLines(startT, context).map { line ->
                        val newDepartureTimeStyle = if (delay != null) {
                            line.style?.copy(color = delay)
                        } else {
                            line.style
                        }
                        TrafficLine(line.name, newDepartureTimeStyle)
                    }
                }
            }
            // Traffic info is attached only when at least one stop or one affected line was found.
            // For example, a single warning with neither a location nor lines leaves categoryInfo
            // null.
            if (!stops.isEmpty() || (tempLines?.isNotEmpty() ?: false)) {
                val ic = TrafficInformation()
                ic.stops = stops
                ic.lines = tempLines
                categoryInfo = ic
            }
        }

        connectionInfo = SectionInfoParser.parseSectionInfo(leg, context)
        messages.addAll(connectionInfo!!.messages)
    }

    override fun getType(): TalnolorDataTypes.IVGisType? {
        val type: GisType? = leg.type
        // Leg types without a mapping here, including null, yield UNKNOWN.
        when (type) {
            GisType.TRSF -> return TalnolorDataTypes.IVGisType.TRANSFER
            GisType.WALK -> return TalnolorDataTypes.IVGisType.WALK
            GisType.BIKE -> return TalnolorDataTypes.IVGisType.BIKE
            GisType.KISS -> return TalnolorDataTypes.IVGisType.KISSRIDE
            GisType.PARK -> return TalnolorDataTypes.IVGisType.PARKRIDE
            GisType.TAXI -> return TalnolorDataTypes.IVGisType.TAXI
            GisType.TETA -> return TalnolorDataTypes.IVGisType.TETA
            GisType.DEVI -> return TalnolorDataTypes.IVGisType.DEVIATION
            GisType.CHKI -> return TalnolorDataTypes.IVGisType.CHECKIN
            GisType.CHKO -> return TalnolorDataTypes.IVGisType.CHECKOUT
            else -> {}
        }
        return TalnolorDataTypes.IVGisType.UNKNOWN
    }

    override val messageCount: Int
        get() = messages.size

    /**
     * The index must lie in 0 until messageCount; ArrayList.get throws otherwise.
     */
    override fun getMessage(i: Int): Message? {
        return messages.get(i)
    }

    override fun hasNotice(force: Boolean): Boolean {
        return getNotice(force) != null
    }

    override fun getNotice(force: Boolean): String? {
        return ListUtils.getNotice(leg, force)
    }

    override val icon: StyledProductIcon?
        get() = if (productInfo != null) productInfo!!.icon else ProductIconFactory.create(null, null)

    override fun isSubscribable(): Boolean {
        return false
    }

    override fun getInfoText(): String? {
        return leg.info?.text
    }

    /**
     * Returns 0 when the leg has no info or its info has no time.
     */
    override fun getInfoTime(): Int {
        if (leg.info != null && leg.info.time != null) {
            return ListUtils.parseTime(leg.info.time)
        }
        return 0
    }

    override fun getArrivalStop(): Stop? {
        return StopParser.parseArrival(section, context, legIndex)
    }

    override fun getDepartureStop(): Stop? {
        return StopParser.parseDeparture(section, context, legIndex)
    }

    /**
     * Prefers duration over altDuration; -1 means neither is present or the leg has no gis data.
     */
    override fun getDuration(): Int {
        if (leg.gis != null) {
            if (leg.gis.duration != null) {
                return ListUtils.parseTime(leg.gis.duration)
            } else if (leg.gis.altDuration != null) {
                return ListUtils.parseTime(leg.gis.altDuration)
            }
        }
        return -1
    }

    override val distance: Int
        get() {
            if (leg.gis != null) {
                val n = leg.gis.distance
                // A distance of 0 is treated like a missing one and reported as -1.
                return if (n != null && n != 0) {
                    n
                } else -1
            } else {
                return -1
            }
        }

    override val name: String?
        get() = if (productInfo != null) productInfo!!.name else null

    override val detailStyle: ProductStyle?
        get() {
            // Without gis data a default ProductStyle is returned. The detail and overview styles
            // differ only in the style index they look up.
            if (leg.gis != null) {
                return ListUtils.createStyle(
                    ListUtils.lookup(context.styles, leg.gis.detailStyleIndex),
                    context,
                    ListUtils.lookup(context.products, leg.gis.productIndex)
                )
            }
            return ProductStyle()
        }

    override val overviewStyle: ProductStyle?
        get() {
            if (leg.gis != null) {
                return ListUtils.createStyle(
                    ListUtils.lookup(context.styles, leg.gis.overviewStyleIndex),
                    context,
                    ListUtils.lookup(context.products, leg.gis.productIndex)
                )
            }
            return ProductStyle()
        }

    override fun isHidden(): Boolean {
        return leg.hidden
    }

    /**
     * A leg counts as indoor when any remark referenced by its gis part has type A and the code
     * indoor, ignoring case; a leg without gis data is never indoor.
     */
    override fun isIndoor(): Boolean {
        if (leg.gis == null) return false
        val gml = leg.gis
        var i = 0
        while (i < gml.remarkRefs.size) {
            val pref = context.remarks.get(
                gml.remarkRefs.get(i) as Int
            )
            if (pref.type == RemarkType.A) {
                if (pref.code != null && "indoor".equals(pref.code, true)) {
                    return true
                }
            }
            i++
        }
        return false
    }

    /**
     * Always NO_INFO for this adapter.
     */
    override val change_rating: TalnolorDataTypes.ChangeRating
        get() = TalnolorDataTypes.ChangeRating.NO_INFO

    override val changeCapacityModel: ChangeCapacityModel
        get() = connectionInfo!!.capacityModel

    override fun getSectionInfo(): ConnectionSectionInfo? {
        return connectionInfo
    }

    override fun setSectionInfo(connectionSectionInfo: ConnectionSectionInfo?) {
        connectionInfo = connectionSectionInfo
    }

    override val categoryTraffic: TrafficInformation?
        get() = categoryInfo

    /**
     * Built as the departure stop, then the section info's elements, then the arrival stop. The
     * stops are parsed on each access and may be null entries.
     */
    override val connectionElements: List<ConnectionElement?>
        get() {
            val elements = ArrayList<ConnectionElement?>()
            elements.add(getDepartureStop())
            if (connectionInfo != null) {
                elements.addAll(connectionInfo!!.elements)
            }
            elements.add(getArrivalStop())
            return elements
        }

    override val schedulingInfo: String?
        get() = leg.schedulingInfo
}
