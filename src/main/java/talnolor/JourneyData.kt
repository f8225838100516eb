/*
 * Implements Journey on top of a Params JSON bag that holds the Product's fields at its top level
 * plus extra keys for problem state, origin, destination, styles, handle, frequency and stops. It
 * can be built from such a bag or by serializing another Journey into a new bag. Most getters
 * parse their key on first use through the shared gson instance and keep the result in a public
 * field. The styles are not cached but fall back to a solid style built from the product icon.
 * accept replaces the stored stops and clears the caches that depend on them.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyStops
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import java.util.Collections

class JourneyData : Journey, DataCallback {
    /**
     * The nullable fields below cache the lazy getters' results; null means not parsed yet, so
     * setting one directly overrides or resets what its getter returns.
     */
    @JvmField
    var problemState: TalnolorDataTypes.ProblemState? = null

    @JvmField
    var origin: String? = null

    @JvmField
    var destination: String? = null

    @JvmField
    var frequency: Frequency? = null

    @JvmField
    var handle: JourneyHandle? = null

    @JvmField
    val cache = TalnolorJsonCodec.gson

    @JvmField
    val product: Product

    @JvmField
    val data: Params

    @JvmField
    var stopSequenceLoaded: Boolean? = null

    @JvmField
    var allStops: JourneyStops? = null

    /**
     * Expects the bag to carry Product's fields at its top level, which is how the other
     * constructor writes it.
     */
    constructor(data: Params) {
        this.data = data
        this.product = cache.fromJson<Product>(data, Product::class.java)
    }

    constructor(journey: Journey) {
        product = journey.getProduct()
        // The product's JSON tree becomes the bag itself, so the keys added below sit beside its
        // fields and JourneyData(this.data) reads the same Product back.
        this.data = cache.toJsonTree(product, Product::class.java).asParams()
        this.data.put(
            "problemState",
            cache.toJsonTree(
                journey.getProblemState(),
                TalnolorDataTypes.ProblemState::class.java
            )
        )
        BagAccessor.put(this.data, "org", journey.getOrigin())
        BagAccessor.put(this.data, "dest", journey.getDestination())
        this.data.put(
            "overviewStyle",
            cache.toJsonTree(journey.getOverviewStyle(), SegmentStyle::class.java)
        )
        this.data.put("detailStyle", cache.toJsonTree(journey.getDetailStyle(), SegmentStyle::class.java))
        // Handle, frequency and stops are written only when present, so their getters return null
        // for a missing key.
        if (journey.getHandle() != null) this.data.put("handle", cache.toJsonTree(journey.getHandle(), JourneyHandle::class.java))
        if (journey.getFrequency() != null) this.data.put(
            "freq",
            cache.toJsonTree(journey.getFrequency(), Frequency::class.java)
        )
        if (journey.getAllStops() != null) this.data.put(
            "allstops",
            cache.toJsonTree(journey.getAllStops(), JourneyStops::class.java)
        )
    }

    override fun getAllStops(): JourneyStops? {
        if (allStops == null) {
            if (data.getElement("allstops") != null) {
                allStops = cache.fromJson<JourneyStops>(
                    data.getElement("allstops"),
                    JourneyStops::class.java
                )
            }
        }
        return allStops
    }

    override fun getDestination(): String? {
        // A null from the bag is not cached, so a missing key is looked up again on every call.
        if (destination == null) {
            destination = BagAccessor.getString(data, "dest")
        }
        return destination
    }

    override fun getDetailStyle(): SegmentStyle? {
        // Styles are never cached; when none is stored, each call creates a new solid style from
        // the product icon.
        var style = BagAccessor.getStyle(data, "detailStyle")
        if (style == null) style =
            SegmentStyle.create(product.productIcon, TalnolorDataTypes.LineStyle.SOLID)
        return style
    }

    override fun getFrequency(): Frequency? {
        if (frequency == null) {
            if (data.getElement("freq") != null) {
                frequency = cache.fromJson<Frequency>(
                    data.getElement("freq"),
                    Frequency::class.java
                )
            }
        }
        return frequency
    }

    override fun getHandle(): JourneyHandle? {
        if (handle == null) {
            if (data.getElement("handle") != null) {
                handle = cache.fromJson<JourneyHandle>(
                    data.getElement("handle"),
                    JourneyHandle::class.java
                )
            }
        }
        return handle
    }

    override fun getImageUrls(): List<String> {
        return Collections.emptyList()
    }

    override fun getOrigin(): String? {
        if (origin == null) {
            origin = BagAccessor.getString(data, "org")
        }
        return origin
    }

    override fun getOverviewStyle(): SegmentStyle? {
        var style = BagAccessor.getStyle(data, "overviewStyle")
        if (style == null) style =
            SegmentStyle.create(product.productIcon, TalnolorDataTypes.LineStyle.SOLID)
        return style
    }

    override fun getPosition(): GeoPoint? {
        return null
    }

    override fun getProblemState(): TalnolorDataTypes.ProblemState? {
        // Parsed again on each call for as long as the result stays null.
        if (problemState == null) {
            problemState = cache.fromJson<TalnolorDataTypes.ProblemState>(
                data.getElement("problemState"),
                TalnolorDataTypes.ProblemState::class.java
            )
        }
        return problemState
    }

    override fun getProduct(): Product {
        return product
    }

    override fun hasStopSequenceLoaded(): Boolean {
        // Records on the first call whether the bag held stops; accept clears the flag so the
        // check runs again.
        if (stopSequenceLoaded == null) stopSequenceLoaded =
            data.getElement("allstops") != null

        return stopSequenceLoaded!!
    }

    override fun isAllStopsAvailable(): Boolean {
        return false
    }

    override fun isSubscribable(): Boolean {
        return false
    }

    override fun toString(): String {
        return data.toString()
    }

    /**
     * A null list removes the "allstops" key, otherwise the list is stored as JSON; either way
     * both stop caches are reset.
     */
    override fun accept(data: JourneyStops?) {
        // Drop the cached stops; they are parsed again from the data on next access
        allStops = null
        stopSequenceLoaded = null
        if (data != null) this.data.put(
            "allstops",
            cache.toJsonTree(data, JourneyStops::class.java)
        ) else this.data.values.remove("allstops")
    }
}
