/*
 * Holds a request's shared parameters and converts them to and from a line-based key=value text.
 * These parameters are start location, time, direction, products, a journey with a reference stop,
 * and a map of named options. serialize2 writes a version line and the locations; unless bit 0x200
 * is set, it also writes time, direction, products, journey and type-prefixed options, and
 * readParams reads the same keys back. equals and hashCode compare these serialized strings, so
 * fields that serialize2 never writes do not affect equality. Option writes and reads go through
 * getOptionMap, and createParams picks the concrete subclass from the text and calls its map
 * constructor.
 */
package talnolor

import de.talnolor.app.MainConfig
import android.util.Log
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.ProductFilter
import de.talnolor.data.StopOver
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.data.request.options.model.RequestOptionMap
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.TalnolorProductsUtils
import java.util.TreeMap

public abstract class RequestParams2 : RequestTimeParams, RequestDirectionParams, RequestParams {

    /**
     * Null or empty means the selection is derived from the product filter instead; see
     * getProductsString.
     */
    @JvmField
    var products: String? = ""

    @JvmField
    var startLocation: Location? = null

    @JvmField
    var journey: Journey? = null
    @JvmField
    var referenceStop: StopOver? = null

    /** A search for alternatives to the connection of [baseReconstructionKey] (the details screen's "show alternatives"). */
    @JvmField
    var alternativeSearch = false
    @JvmField
    var baseReconstructionKey: String? = null

    @JvmField
    var departure = false

    /**
     * Stays null when no time is given and the config flag REQUEST_NOW_SETS_NOW_MODE is true (its
     * default), both here in the constructors and in setRequestTime.
     */
    @JvmField
    var requestTime: DepartureFilter? = null

    open fun getProductName(): String? {
        return journey?.product?.name
    }

    /**
     * Holds only values that differ from an option's default, because setOption removes entries
     * equal to the default. The sorted TreeMap makes serialize2 write the options in a fixed
     * order, so equal parameter sets give equal strings.
     */
    @JvmField
    val options: TreeMap<String, Any?> = TreeMap()

    /**
     * The base version returns an empty map, so every lookup finds nothing and setOption ignores
     * every id unless a subclass overrides this.
     */
    open fun getOptionMap(): RequestOptionMap = RequestOptionMap()

    /**
     * @exclude
     */
    override fun isDeparture(): Boolean {
        return departure
    }

    /**
     * @exclude
     */
    override fun setDeparture(v: Boolean) {
        departure = v
    }

    /**
     * @return the request time
     */
    override fun getRequestTime(): DepartureFilter? = requestTime

    /**
     * @exclude
     */
    fun setRequestTime(time: DepartureFilter?, useNowMode: Boolean) {
        // A null time becomes a new DepartureFilter only when useNowMode is false and the config
        // flag is false; in every other case the argument, null included, is stored unchanged.
        if (time == null && !useNowMode && !MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            requestTime = DepartureFilter()
        } else {
            requestTime = time
        }
    }

    /**
     * @exclude
     */
    override fun setRequestTimeValue(time: DepartureFilter?) {
        setRequestTime(time, useNowMode = false)
    }

    /**
     * @exclude
     */
    fun getProductsString(): String? {
        // Falls back to the string built from the product filter's selected masks.
        if (products.isNullOrEmpty()) {
            return TalnolorProductsUtils.getProductSetAsString(getProductMask())
        }
        return products
    }

    /**
     * @exclude
     */
    fun setProducts(products: String?) {
        // Null or empty input is ignored, so this setter can never clear a stored product string.
        if (!products.isNullOrEmpty()) {
            this.products = products
        }
    }

    /**
     * @return the product mask of the selected products
     */
    fun getProductMask(): Int {
        // ORs together the masks of the selected filter options. For example, selected options
        // with masks 1 and 4 give 5, and no selection gives 0.
        var mask = 0
        for (option in getProductFilter().options) {
            mask = mask or if (option.selected) option.mask else 0
        }
        return mask
    }

    /**
     * @exclude
     */
    constructor() : this(startLocation = null, requestTime = null, isDeparture = true)

    /**
     * A non-null time is stored as a new DepartureFilter built from the argument, not as the
     * argument itself.
     */
    constructor(startLocation: Location?, requestTime: DepartureFilter?,
                isDeparture: Boolean) {
        this.startLocation = startLocation
        if (requestTime != null) {
            this.requestTime = DepartureFilter(requestTime)
        } else if (!MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.requestTime = DepartureFilter()
        }
        departure = isDeparture
    }

    /**
     * @exclude
     */
    open fun buildStartLocationMap(options: Int): LinkedHashMap<String, Location> {
        val locations = LinkedHashMap<String, Location>()
        // Bit SERIALIZE_OMIT_FROM drops the start location. The LinkedHashMap keeps insertion
        // order, so overriding subclasses that add locations get them serialized in a fixed order.
        if (options and SERIALIZE_OMIT_FROM == 0 && startLocation != null) {
            locations["startLocation"] = startLocation!!
        }
        return locations
    }

    /**
     * If the key is present with a null value, startLocation is cleared; if the key is absent, the
     * current value is kept.
     */
    open fun restoreStartLocation(locations: Map<String, Location?>) {
        if (locations.containsKey("startLocation")) {
            startLocation = locations["startLocation"]
        }
    }

    /** The serialized form, under the name most callers use; see [serialize2]. */
    fun serialize(options: Int): String = serialize2(options)

    open fun serialize2(options: Int): String {
        val out = StringBuilder()
        // The version line is always written first; readParams uses it through parseVersion to
        // decide which legacy rules apply.
        out.append("version=").append(SERIALIZATION_VERSION).append("\n")
        for ((key, value) in buildStartLocationMap(options)) {
            // Bit 0x80 is handed to Location.serialize as a boolean flag.
            val serialize = value.serialize(options and 0x80 != 0)
            out.append(key)
                .append("=")
                .append(serialize)
                .append("\n")
        }

        // with 0x200 set only the locations are serialized
        if (options and 0x200 == 0) {
            // serialize request time if necessary, 0x1 and 0x2 together omit it
            if (options and 0x3 != 0x3 && requestTime != null) {
                var time = requestTime!!.getTimeMillis()

                // omit the date only
                if (options and 0x1 != 0) {
                    // Keeps only the time of day. For example, 90061000 ms is 1501 minutes, 1501 %
                    // 1440 is 61, and 61 * 60000 gives 3660000.
                    time = time / 60000L % 1440L * 60000L // get minutes * 60000 = ms
                }
                out.append("requestTime=").append(time)
                    .append("\n")
            }

            // serialize direction if necessary
            if (options and 0x4 == 0) {
                // Bit 0x4 omits the direction; readParams then keeps whatever departure value the
                // object already had.
                out.append("bdepart=").append(if (departure) "1" else "0")
                    .append("\n")
            }

            // products
            if (options and SERIALIZE_OMIT_PRODUCTS == 0 && products != null) {
                // When products equals the string derived from the current mask, an empty value is
                // written. An explicit selection that matches the filter therefore serializes the
                // same as no selection, and readParams skips the empty value because it fails
                // binary parsing.
                out.append("productsField=")
                    .append(if (products == TalnolorProductsUtils.getProductSetAsString(getProductMask())) "" else products)
                    .append("\n")
            }

            // journey and reference stop
            if (journey != null && referenceStop != null) {
                // Both values are written only as a pair, and readParams likewise restores them
                // only when both keys are present.
                out.append("journey=").append(TalnolorJsonCodec.encodeJourney(journey!!)).append("\n")
                    .append("referenceStop=").append(TalnolorJsonCodec.encodeStop(referenceStop!!)).append("\n")
            }

            // copy the options to also remove disabled ones
            val optionMap: MutableMap<String, Any?> = TreeMap(this.options)

            // drop constrained options that are not active
            for (key in getOptionMap().getConstrainedOptions()) {
                // This works on a copy, so options whose constraint is unmet disappear from the
                // output without being removed from the stored map.
                if (!isOptionActive(key)) {
                    optionMap.remove(key)
                }
            }

            // serialize all persist default options
            for (key in getOptionMap().getPersistDefaultOptions()) {
                // The stored map omits default values, so options marked to persist their default
                // get it added back here.
                if (!optionMap.containsKey(key)) {
                    optionMap[key] = getOptionMap()[key]!!.getDefaultValue()
                }
            }

            // serialize the rest of the options
            for ((key, value) in optionMap) {
                // The prefix records the value's type so readParams can parse it back. For
                // example, an Int option k holding 3 is written as I>k=3, and readParams strips
                // the first two characters to get k and then calls toInt.
                val keyPrefix = when (value) {
                    is Int -> 'I'
                    is Boolean -> 'B'
                    else -> 'S'
                }
                out.append(keyPrefix).append('>')
                    .append(key).append("=").append(value)
                    .append("\n")
            }
        }
        return out.toString()
    }

    open fun readParams(map: Map<String, String>) {
        // An empty value leaves the current start location in place.
        if (map["startLocation"] != null && "" != map["startLocation"]) {
            startLocation = Location.deserialize(map["startLocation"])
        }
        if (map["bdepart"] != null) {
            // The value 1 means departure and any other integer means arrival.
            departure = Integer.parseInt(map["bdepart"]!!) == 1
        }
        if (map["requestTime"] != null) {
            requestTime = DepartureFilter()
            var time = map["requestTime"]!!.toLong()
            // versions up to 4 need the offset removed
            if (parseVersion(map) <= 4) {
                // For format versions 4 and below, the offset that DepartureFilter reports for the
                // stored time is subtracted before the time is set.
                time -= requestTime!!.getOffset(time)
            }
            requestTime!!.setTimeMillis(time)
        }
        if (map["productsField"] != null) {
            try {
                // The value is accepted only if it parses as a binary integer such as 101;
                // anything else leaves products unchanged.
                Integer.parseInt(map["productsField"]!!, 2)
                products = map["productsField"]
            } catch (t: Throwable) {
                // ignore
            }
        }
        if (map["journey"] != null && map["referenceStop"] != null) {
            journey = TalnolorJsonCodec.decodeJourney(map["journey"])
            referenceStop = TalnolorJsonCodec.decodeStop(map["referenceStop"])
        }
        for ((k, value) in map) {
            // Two characters are cut from every key, including plain keys such as version. Those
            // keys have no type prefix, so the checks below ignore them.
            val key = k.substring(2)
            var applied = false

            // legacy key of versions up to 3
            if (parseVersion(map) <= 3 && "B>bicycleCarriageNoWalk" == k) {
                setOption("bicycleCarriage", java.lang.Boolean.parseBoolean(value), updateDependents = false)
                applied = true
            }
            if (applied) {
                continue
            }
            if (k.startsWith("S>")) {
                // Dependents are not updated, so restoring stored values does not start trigger
                // cascades that could overwrite other restored options.
                setOption(key, value, updateDependents = false)
            } else if (k.startsWith("I>")) {
                setOption(key, value.toInt(), updateDependents = false)
            } else if (k.startsWith("B>")) {
                setOption(key, java.lang.Boolean.parseBoolean(value), updateDependents = false)
            }
        }
    }

    /**
     * Equality and hashCode both use serialize2 with no omit bits, which keeps them consistent
     * with each other.
     */
    final override fun equals(other: Any?): Boolean {
        return equalsAt(0, other)
    }

    /**
     * The options bits choose what is compared; for example, 0x1 compares only the time of day of
     * the request time.
     */
    fun equalsAt(options: Int, other: Any?): Boolean {
        return if (other is RequestParams2) {
            val s1 = serialize2(options)
            val s2 = other.serialize2(options)
            s1 == s2
        } else {
            false
        }
    }

    final override fun hashCode(): Int {
        return hashAt(0)
    }

    fun hashAt(options: Int): Int {
        return serialize2(options).hashCode()
    }

    /**
     * Checks the main mast of each location where there is one, and returns true when there are no
     * locations.
     */
    fun allStopsFavorable(): Boolean {
        for (location: Location in buildStartLocationMap(0).values) {
            if (!location.mainMastOrThis.isFavorable) {
                return false
            }
        }
        return true
    }

    /**
     * @exclude
     */
    abstract fun getProductFilter(): ProductFilter

    /**
     * Sets the value of an option
     * @param id identifier of the option
     * @param value new value of the option
     * @param updateDependents whether triggered options are updated as well
     */
    fun <T> setOption(id: String, value: T, updateDependents: Boolean) {
        // Returns silently for an unknown id or a value rejected by checkValue. It also returns
        // when the value equals the current value, which counts the default when nothing is
        // stored.
        val o = getOptionMap()[id] as RequestOption<T>?
        if (o == null || !o.checkValue(value)) {
            return
        }
        val currentValue = getOptionValue<T>(id, true)
        if (value == currentValue) {
            return
        }
        // Setting an option to its non-null default removes the stored entry instead of storing
        // it.
        if (o.getDefaultValue() != null && o.getDefaultValue() == value) {
            options.remove(id)
        } else {
            options[id] = value
        }
        // For each trigger whose triggerValue equals the new value, the target option is set
        // recursively, but only if it is active and its current value differs. Each step therefore
        // stops once the target already holds the wanted value.
        if (updateDependents && isOptionActive(id)) {
            val latestOption = getOptionMap()[id] as RequestOption<*>?
            val newValue = getOptionValue<T>(id, true)
            if (latestOption != null && latestOption.trigger != null) {
                for (trigger in latestOption.getTrigger()!!) {
                    if (trigger.triggerValue == newValue) {
                        val triggerOption = trigger.option
                        val triggerValue = trigger.value
                        if (isOptionActive(triggerOption)
                            && triggerValue != getOptionValue<Any>(triggerOption, true)
                        ) {
                            setOption(triggerOption, triggerValue, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether an option exists and its constraint is met
     * @param option identifier of the option
     */
    fun isOptionActive(option: String): Boolean {
        val o = getOptionMap()[option]

        // is the option an allowed option?
        return o != null && isConstraintMet(o)
    }

    /**
     * Checks whether the constraint of an option is met
     * @param o the option
     */
    fun isConstraintMet(o: RequestOption<*>): Boolean {
        // With a constraint, the constraining option's current value, default included, must be
        // non-null and equal to constraint.value.
        val constraint = o.constraint
        if (constraint != null) {
            val constraintValue = getOptionValue<Any?>(constraint.option, true)
                ?: return false
            if (constraintValue != constraint.value) {
                return false
            }
        }
        return true
    }

    fun getDepartureStop(): DepartureFilter? {
        if (journey != null && referenceStop != null) {
            // The time is the journey's base time moved by the reference stop's offset. An offset
            // of -1 or a missing base time gives null.
            val baseTime = journey!!.allStops.baseTime
            val offset = referenceStop!!.departureOffset
            if (offset != -1 && baseTime != null) {
                return baseTime.plusOffset(offset)
            }
        }
        return null
    }

    fun getArrivalStop(): DepartureFilter? {
        if (journey != null && referenceStop != null) {
            // Same as getDepartureStop but uses the stop's arrival offset.
            val baseTime = journey!!.allStops.baseTime
            val offset = referenceStop!!.arrivalOffset
            if (offset != -1 && baseTime != null) {
                return baseTime.plusOffset(offset)
            }
        }
        return null
    }

    fun getJourneyHandle(): String? {
        if (journey != null && journey!!.handle != null) {
            return journey!!.handle.data
        }
        return null
    }

    /**
     * Returns null for an unknown option or an unmet constraint, even when a value is stored.
     * Otherwise a stored value wins over the default, which is used only when getDefault is true.
     */
    override fun <T> getOptionValue(option: String, getDefault: Boolean): T? {
        val o = getOptionMap()[option] as RequestOption<T>?
        if (o != null && isConstraintMet(o)) {
            var value = options[option] as T?
            if (value == null && getDefault) {
                value = o.defaultValue
            }
            return value
        }
        return null
    }

    /**
     * Shortcut for boolean options, auto-unboxes the value.
     */
    fun getBooleanOption(option: String): Boolean {
        // A null value counts as false.
        val value = getOptionValue<Boolean>(option, true)
        return value != null && value
    }

    companion object {

        /** if this option is set, the products will be omitted */
        const val SERIALIZE_OMIT_PRODUCTS = 0x20

        /** if this option is set, the start location will be omitted */
        const val SERIALIZE_OMIT_FROM = 0x100

        /** current version of the serialized format */
        private const val SERIALIZATION_VERSION = 5

        @JvmStatic
        fun appendParam(builder: StringBuilder, key: String, value: String?) {
            // A null value writes no line at all.
            if (value != null) {
                builder.append(key).append("=").append(value).append("\n")
            }
        }

        @JvmStatic
        fun appendInt(builder: StringBuilder, key: String, value: Int) {
            appendParam(builder, key, value.toString())
        }

        @JvmStatic
        fun parseParams(params: String?): RequestParams2? {
            return createParams(RequestParams2::class.java, params)
        }

        @JvmStatic
        fun <T : RequestParams2> createParams(expectedType: Class<T>, paramString: String?): T? {
            if (paramString == null) return null
            val map = ByteArrayTools.stringToMap(paramString)
            val type: Class<out Any?>?
            type = when (map["type"]?.toInt()) {
                0 -> ConnectionRequest::class.java
                1 -> StationTableRequest::class.java
                2 -> TrainSearchRequest::class.java
                else -> {
                    val requestParamClass = map["requestParamClass"]
                    requestParamClass?.let {
                        try {
                            Class.forName(it)
                        } catch (e: ClassNotFoundException) {
                            null
                        }
                    }
                }
            }
            if (type == null || !expectedType.isAssignableFrom(type)) {
                return null
            }
            try {
                val c = type
                // MutableMap resolves to java.util.Map here, so the subclass needs a constructor
                // with exactly that parameter type.
                val co = c.getConstructor(MutableMap::class.java)
                return co.newInstance(map) as T
            } catch (e: Exception) {
                Log.e("RequestParams", "Cannot deserialize request params", e)
            }
            return null
        }

        @JvmStatic
        fun <T : RequestParams2> deserialize(expectedType: Class<T>, paramString: String?): T? =
            createParams(expectedType, paramString)

        @JvmStatic
        fun deserialize(paramString: String?): RequestParams2? = parseParams(paramString)

        @JvmStatic
        fun fromJson(paramString: String?): RequestParams2? = parseParams(paramString)

        @JvmStatic
        fun parseVersion(map: Map<String, String?>): Int {
            // A missing version counts as 0, so readParams applies both legacy rules to such text.
            return if (map["version"] != null) map["version"]!!.toInt() else 0
        }
    }
}

/** Further names of [RequestParams2] that callers use. */
typealias BaseRequestParams = RequestParams2

typealias ParamsSerializer = RequestParams2
