// The stored (JSON) forms of a connection's sections: a ridden section (ConSection) and an
// individual-transport section (TrafficSection). Read back from the same tree; a tree of the
// other kind is refused with IllegalArgumentException, as JsonConnection.getSection expects.
package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.JourneyStops
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState

/**
 * Older names for the two stored forms; each alias is the same class, so code may use either name.
 */
internal typealias JsonConSection = ConSectionData
internal typealias JsonTrafficSection = TrafficSectionData

/**
 * Writes the section's signet and its detail and overview styles into the tree under icon,
 * detailStyle and overviewStyle. Both copying constructors call it, and each class's getIcon,
 * getDetailStyle and getOverviewStyle read those keys back.
 */
internal fun BaseSection.putLook(section: Section) {
    params.put("icon", converter.toJsonTree(section.icon, StyledProductIcon::class.java))
    params.put("detailStyle", converter.toJsonTree(section.detailStyle, SegmentStyle::class.java))
    params.put("overviewStyle", converter.toJsonTree(section.overviewStyle, SegmentStyle::class.java))
}

internal class ConSectionData : BaseSection, ConSection {
    constructor(params: Params) : super(params) {
        // A tree without the jny key is refused by require with IllegalArgumentException. The
        // copying constructor below always writes that key.
        require(params.members.containsKey("jny")) { "Not a ConSection: $params" }
    }

    constructor(section: ConSection) : super(section) {
        putLook(section)
        params.put("jny", converter.toJsonTree(section.journey, Journey::class.java))
        params.putString("dest", section.destination)
        params.put("problemState", converter.toJsonTree(section.problemState, ProblemState::class.java))
        params.putBoolean("allStopsAvail", section.isAllStopsAvailable)
        // stops is written only when the section has any. Otherwise the key is left out and
        // getStops gives null.
        section.stops?.let { params.put("stops", converter.toJsonTree(it, JourneyStops::class.java)) }
    }

    /**
     * Decodes the journey from the tree on every call. getProduct goes through it, so each product
     * read decodes the whole journey again.
     */
    override fun getJourney(): Journey = converter.fromJson(params.get("jny"), Journey::class.java)
    override fun getProduct(): Product = journey.product
    override fun getDestination(): String? = BagAccessor.getString(params, "dest")
    override fun getProblemState(): ProblemState? = converter.fromJson(params.get("problemState"), ProblemState::class.java)
    /**
     * A missing allStopsAvail key reads as false.
     */
    override fun isAllStopsAvailable(): Boolean = params.getPrimitive("allStopsAvail")?.asBoolean ?: false
    override fun getStops(): JourneyStops? = params.get("stops")?.let { converter.fromJson(it, JourneyStops::class.java) }
    override fun getIcon(): StyledProductIcon? = converter.fromJson(params.get("icon"), StyledProductIcon::class.java)
    override fun getDetailStyle(): SegmentStyle? = BagAccessor.getStyle(params, "detailStyle")
    override fun getOverviewStyle(): SegmentStyle? = BagAccessor.getStyle(params, "overviewStyle")
}

internal class TrafficSectionData : BaseSection, TrafficSection {
    constructor(params: Params) : super(params) {
        // Only trees carrying ivType are taken as individual transport; any other tree is refused
        // with IllegalArgumentException.
        require(params.members.containsKey("ivType")) { "Not a TrafficSection: $params" }
    }

    constructor(section: TrafficSection) : super(section) {
        putLook(section)
        params.put("ivType", converter.toJsonTree(section.type, IVGisType::class.java))
        params.putBoolean("hidden", section.isHidden)
    }

    override fun getType(): IVGisType = converter.fromJson(params.get("ivType"), IVGisType::class.java)
    /**
     * A missing hidden key reads as false, so the section is shown.
     */
    override fun isHidden(): Boolean = params.getPrimitive("hidden")?.asBoolean ?: false
    override fun getIcon(): StyledProductIcon? = converter.fromJson(params.get("icon"), StyledProductIcon::class.java)
    override fun getDetailStyle(): SegmentStyle? = BagAccessor.getStyle(params, "detailStyle")
    override fun getOverviewStyle(): SegmentStyle? = BagAccessor.getStyle(params, "overviewStyle")
}
