/*
 * Converts journeys, connections, stops, messages, calendars and GIS data to and from JSON text
 * and JSON trees. It uses two mechanisms: a string format (JsonFormats.format with per-type
 * serializers) for types such as Stop, GisData, Tariff and Location, and a tree converter (gson)
 * that the nested adapters plug into as Deserializer/Serializer pairs. When a string-format value
 * must sit inside a tree, it is encoded to text and reparsed with JsonParser. Decoding goes the
 * other way, through toString(). Journeys are written by both journeyToJson and
 * JourneyAdapter.serialize with the same keys, so the two must be changed together.
 */
package talnolor

import talnolor.Connection2 as Connection
import de.talnolor.data.DepartureFilter
import de.talnolor.data.GisData
import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.ReservationState
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyStops
import de.talnolor.data.Location
import de.talnolor.data.Message
import de.talnolor.data.MyCalendar
import de.talnolor.data.OperationDays
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import de.talnolor.data.Stop
import de.talnolor.data.Tariff
import de.talnolor.data.TariffExternalLink
import java.io.StringReader
import java.lang.reflect.Type
import talnolor.TreeAdapter.Deserializer
import talnolor.TreeAdapter.Serializer

object TalnolorJsonCodec {
    // Created on first access
    @JvmStatic
    val gson: Converter by lazy(GsonInitializer.INSTANCE)

    @JvmStatic
    fun parseJsonObject(s: String): ParamsHolder = ParamsHolder(JsonParser.parse(StringReader(s)).asParams())

    @JvmStatic
    fun decodeExtContent(s: String?): TariffExternalLink? {
        // Null and empty input both give null without a decode attempt. For example, the empty
        // extContent string written by MessageAdapter reads back as null.
        return if (s != null && s.isNotEmpty()) JsonFormats.format.decode(TariffExternalLink.serializer(), s) else null
    }

    @JvmStatic
    fun encodeJourney(journey: Journey): String = journeyToJson(journey)

    @JvmStatic
    fun decodeJourney(s: String?): Journey? = s?.let { parseJsonWrapper(it) }

    @JvmStatic
    fun encodeStop(stop: Stop): String? = stopToString(stop)

    @JvmStatic
    fun decodeStop(s: String?): Stop? = stopFromString(s)

    @JvmStatic
    fun parseJsonWrapper(s: String): JourneyData {
        val yz = JsonParser.parse(StringReader(s))
        return JourneyData(yz.asParams())
    }

    @JvmStatic
    fun stopFromJsonObject(json: Params): Stop {
        // Goes through the object's text so the Stop serializer can decode it. The !! cannot fail
        // here, because stopFromString only returns null for null input.
        return stopFromString(json.toString())!!
    }

    @JvmStatic
    fun stopFromString(s: String?): Stop? {
        return s?.let { JsonFormats.format.decode(Stop.serializer(), s) }
    }

    @JvmStatic
    fun connectionToJson(connection: Connection?): String? {
        // A null connection gives null rather than an empty object.
        if (connection == null)
            return null

        val sc = gson
        val e1 = Params()

        e1.add("depSt", stopToJsonElement(connection.departureStop))
        e1.add("arrSt", stopToJsonElement(connection.arrivalStop))
        e1.add("depDate", sc.toJsonTree(connection.attributes, DepartureFilter::class.java))
        // addNumber takes the value first and the key second, the reverse of add and addString.
        e1.addNumber(connection.duration, "dur")
        e1.addNumber(connection.changeCount, "useableTime")
        e1.addNumber(connection.distance, "dist")
        e1.addNumber(connection.platformCount, "trCnt")
        e1.add("opDays", sc.toJsonTree(connection.operationDays, OperationDays::class.java))
        e1.addNumber(connection.ticketInfo.scale, "ecoValue")
        // ecoRating and id are left out entirely when their values are null, rather than being
        // written as JSON null.
        if (connection.ticketInfo.maxCount != null) {
            e1.addNumber(connection.ticketInfo.maxCount, "ecoRating")
        }
        if (connection.id != null) {
            e1.addString("id", connection.id)
        }
        e1.add("gisType", sc.toJsonTree(connection.gisType, ConnectionGisType::class.java))

        e1.putString("recKey", connection.reconstructionKey)
        e1.addNumber(connection.transferCount, "badElIdx")
        e1.add("problemState", sc.toJsonTree(connection.problemState, ProblemState::class.java))
        e1.add("altState", sc.toJsonTree(connection.alternatives, Alternatives::class.java))
        e1.add("chgRating", sc.toJsonTree(connection.changeRating, ChangeRating::class.java))
        e1.addNumber(connection.statusCode, "hint")
        e1.addBoolean("sotAllowed", connection.isCancelled)
        e1.putString("checksum", connection.routeId)
        e1.putString("checksumAnyDay", connection.title)
        e1.add("error", sc.toJsonTree(connection.errorType, ConnectionErrorType::class.java))
        e1.add("reservationState", sc.toJsonTree(connection.reservationState, ReservationState::class.java))
        // The tariff is stored as a JSON string holding encoded text, not as a nested object. A
        // reader must therefore decode it a second time with the Tariff serializer.
        connection.tariff?.also {
            e1.addString("tariffData", JsonFormats.format.encode(Tariff.serializer(), it))
        }

        val dz = JsonArray()
        e1.add("cs", dz)
        // Sections keep their index order in "cs". Each one is wrapped in ConSectionData or
        // TrafficSectionData, and that wrapper's params are appended. Any other section type
        // throws, and the whole connection fails to encode.
        for (i in 0 until connection.sectionCount) {
            dz.add(
                when (val section = connection.getSection(i)) {
                    is ConSection -> ConSectionData(section).params
                    is TrafficSection -> TrafficSectionData(section).params
                    else -> throw IllegalStateException("Unknown ConSection subtype")
                }
            )
        }

        val da = JsonArray()
        e1.add("msg", da)
        // Messages are appended in index order, each converted by the tree converter under the
        // Message type.
        for (i in 0 until connection.messageCount) {
            da.add(sc.toJsonTree(connection.getMessage(i), Message::class.java))
        }
        e1.addBoolean("isRideable", connection.isReservable)
        e1.addBoolean("isReconstructed", connection.isBookable)
        return e1.toString()
    }

    @JvmStatic
    fun journeyToJson(journey: Journey): String {
        val sc = gson
        // The product's tree is the base object, and the journey fields are added onto that same
        // object. The result is one flat object with product members and journey members side by
        // side, not a nested product.
        val e1 = sc.toJsonTree(journey.product, Product::class.java).asParams()

        e1.add("problemState", sc.toJsonTree(journey.problemState, ProblemState::class.java))
        e1.putString("org", journey.origin)
        e1.putString("dest", journey.destination)
        e1.add("overviewStyle", sc.toJsonTree(journey.overviewStyle, SegmentStyle::class.java))
        e1.add("detailStyle", sc.toJsonTree(journey.detailStyle, SegmentStyle::class.java))
        // handle, freq and allstops are written only when present, so a reader has to treat each
        // of them as optional.
        if (journey.handle != null) {
            e1.add("handle", sc.toJsonTree(journey.handle, JourneyHandle::class.java))
        }
        if (journey.frequency != null) {
            e1.add("freq", sc.toJsonTree(journey.frequency, Frequency::class.java))
        }
        if (journey.allStops != null) {
            e1.add("allstops", sc.toJsonTree(journey.allStops, JourneyStops::class.java))
        }
        return e1.toString()
    }

    @JvmStatic
    fun stopToString(e1: Stop?): String? {
        return e1?.let { JsonFormats.format.encode(Stop.serializer(), it) }
    }

    @JvmStatic
    fun toJsonElement(gisData: GisData): JsonElement {
        val s = JsonFormats.format.encode(GisData.serializer(), gisData)
        val yz = JsonParser.parse(StringReader(s))
        return yz
    }

    @JvmStatic
    fun gisDataFromJsonElement(e: JsonElement?): GisData? = e?.let { JsonFormats.format.decode(GisData.serializer(), it.toString()) }

    @JvmStatic
    fun stopToJsonElement(e1: Stop): JsonElement {
        val s = JsonFormats.format.encode(Stop.serializer(), e1)
        val yz = JsonParser.parse(StringReader(s))
        return yz
    }

    /**
     * Bridges any string-format serializer into the tree converter. Both directions go through
     * text, and the type and context arguments are not used.
     */
    class TypedSerializerAdapter<T>(val serializer: JsonSerializer<T>) : Deserializer<T>, Serializer<T> {
        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: TreeAdapter.Context
        ): T {
            val format = JsonFormats.format
            val s = jsonElement.toString()
            return format.decode(serializer, s)
        }

        override fun serialize(
            o: T,
            type: Type?,
            jsonSerializationContext: TreeAdapter.Context?
        ): JsonElement {
            val s = JsonFormats.format.encode(serializer, o)
            val yz = JsonParser.parse(StringReader(s))
            return yz
        }
    }

    class JourneyAdapter :
        Deserializer<Any?>,
        Serializer<Any?> {
        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: TreeAdapter.Context
        ): Any? {
            // The element must be a JSON object. It is wrapped as JourneyData, not copied into a
            // Journey built field by field.
            return JourneyData(jsonElement.asParams())
        }

        override fun serialize(
            o: Any?,
            type: Type,
            jsonSerializationContext: TreeAdapter.Context
        ): JsonElement? {
            // Kotlin's require throws IllegalArgumentException for anything that is not a Journey,
            // including null.
            require(o is Journey) { "Error while serializing Journey." }
            val journey = o
            val sc = gson
            // Builds the same flat layout as journeyToJson: the product object first, then the
            // journey keys added onto it.
            val rv = sc.toJsonTree(journey.product, Product::class.java).asParams()

            rv.add("problemState", sc.toJsonTree(journey.problemState, ProblemState::class.java))
            rv.putString("org", journey.origin)
            rv.putString("dest", journey.destination)
            rv.add("overviewStyle", sc.toJsonTree(journey.overviewStyle, SegmentStyle::class.java))
            rv.add("detailStyle", sc.toJsonTree(journey.detailStyle, SegmentStyle::class.java))
            if (journey.handle != null)
                rv.add("handle", sc.toJsonTree(journey.handle, JourneyHandle::class.java))
            if (journey.frequency != null)
                rv.add("freq", sc.toJsonTree(journey.frequency, Frequency::class.java))
            if (journey.allStops != null)
                rv.add("allstops", sc.toJsonTree(journey.allStops, JourneyStops::class.java))
            return rv
        }
    }

    class JourneyFrequencyAdapter : Deserializer<Any>, Serializer<Any> {
        override fun deserialize(
            jsonElement: JsonElement, type: Type, jsonDeserializationContext: TreeAdapter.Context
        ): Any {
            val e1 = jsonElement.asParams()
            // shortWT and longWT are read with no presence check, so both are required on input.
            // journeys is optional and gives an empty list when absent.
            val e2 = e1.getPrimitive("shortWT").asInt()
            val e3 = e1.getPrimitive("longWT").asInt()

            val journeys = mutableListOf<Journey>()
            e1.getArray("journeys")?.let {
                val size = it.size()
                for (i in 0 until size) {
                    // Each entry is read back through the context as a Journey, so the registered
                    // Journey deserializer decides the concrete type.
                    journeys.add(jsonDeserializationContext.readValue(it[i], Journey::class.java) as Journey)
                }
            }

            return Frequency(journeys, e2, e3)
        }

        override fun serialize(
            o: Any?, type: Type, jsonSerializationContext: TreeAdapter.Context
        ): JsonElement? {
            require(o is Frequency) { "Error while serializing JourneyFrequency." }
            val e1 = Params()
            e1.addNumber(o.shortWT, "shortWT")
            e1.addNumber(o.longWT, "longWT")

            val c1: List<Journey>? = o.journeys
            // The journeys key is omitted when the list is null or empty. For example,
            // Frequency(null, 5, 20) writes {"shortWT":5,"longWT":20} and reads back with an empty
            // journeys list.
            if (c1 != null && c1.isNotEmpty()) {
                val dz = JsonArray()
                e1.add("journeys", dz)

                var i1 = 0
                val p = c1.size
                while (i1 < p) {
                    // Each journey is converted by the owning converter under the Journey type,
                    // one array element per journey, in list order.
                    dz.add(jsonSerializationContext.owner.gson.toJsonTree(c1[i1++], Journey::class.java))
                }
            }

            return e1
        }
    }

    class JourneyHandleAdapter :
        Deserializer<JourneyHandle>, Serializer<JourneyHandle> {
        override fun deserialize(
            jsonElement: JsonElement, type: Type, jsonDeserializationContext: TreeAdapter.Context
        ): JourneyHandle {
            val yz = jsonElement
            var a1: JourneyHandle.Source? = null
            var j: JourneyHandle

            // A bare JSON primitive is accepted as a handle with only data. For example, "abc"
            // reads as source UNKNOWN, data "abc", and no stop or date.
            if (yz is JsonPrimitive) {
                j = JourneyHandleData(JourneyHandle.Source.UNKNOWN, jsonElement.asString(), null, null)
            } else {
                val e1 = jsonElement.asParams()
                var s: String? = null
                // Enum valueOf throws IllegalArgumentException for a src name that Source does not
                // define. A missing src falls back to UNKNOWN instead.
                a1 = (e1.getString("src")?.let { JourneyHandle.Source.valueOf(it) })
                if (a1 == null) {
                    a1 = JourneyHandle.Source.UNKNOWN
                }
                // The stop, date and data members are each optional, and each one that is absent
                // stays null in the handle.
                val e2 = e1.getObject("stop")?.let { stopFromJsonObject(it) }
                val u1 =
                    e1.get("date")?.let {
                        jsonDeserializationContext.readValue(
                            it,
                            MyCalendar::class.java
                        ) as MyCalendar?
                    }
                e1.getPrimitive("data")?.let { s = it.asString() }
                j = JourneyHandleData(a1, s, e2, u1)
            }
            return j
        }

        override fun serialize(
            handle: JourneyHandle,
            type: Type,
            jsonSerializationContext: TreeAdapter.Context
        ): JsonElement? {
            val e1 = Params()
            // Serialization always writes the object form, never the bare primitive form that
            // deserialize also accepts.
            e1.addString("src", handle.source.name)
            e1.addString("data", handle.data)
            handle.referenceStop?.let { e1.add("stop", stopToJsonElement(it)) }
            handle.referenceDate?.let {
                e1.add(
                    "date",
                    jsonSerializationContext.owner.gson.toJsonTree(it, MyCalendar::class.java)
                )
            }
            return e1
        }
    }

    class LocationAdapter :
        Deserializer<Any?>, Serializer<Any?> {
        override fun deserialize(
            jsonElement: JsonElement, type: Type, jsonDeserializationContext: TreeAdapter.Context
        ): Any? {
            val e1 = jsonElement.asParams()
            // An object with a "data" member is rebuilt by Location.fromData from that single
            // string. Any other object is passed whole, as text, to Location.fromJson.
            return if (e1.members.containsKey("data")) {
                val s = e1.getPrimitive("data").asString()
                Location.fromData(s)
            } else Location.fromJson(e1.toString())
        }

        override fun serialize(
            o: Any?, type: Type, jsonSerializationContext: TreeAdapter.Context
        ): JsonElement? {
            require(o is Location) { "Error while serializing Location." }
            // Writes the Location serializer's form, reparsed into a tree.
            val s = JsonFormats.format.encode(Location.serializer(), o)
            val yz = JsonParser.parse(StringReader(s))
            return yz
        }
    }

    class MessageAdapter : Deserializer<Any?>, Serializer<Any?> {
        override fun deserialize(
            jsonElement: JsonElement, type: Type, jsonDeserializationContext: TreeAdapter.Context
        ): Any? {
            val e1 = jsonElement.asParams()
            val b1 = Message.Builder()
            e1.getPrimitive("type")?.let { b1.setType(it.asString()) }
            e1.getPrimitive("head")?.let { b1.setHead(it.asString()) }
            e1.getPrimitive("lead")?.let { b1.setLead(it.asString()) }
            e1.getPrimitive("text")?.let { b1.setText(it.asString()) }
            e1.getPrimitive("id")?.let { b1.setId(it.asString()) }
            e1.getPrimitive("reference")?.let { b1.setReference(it.asString()) }
            // prio, global and color are read with no presence check, so a message object without
            // them cannot be decoded.
            b1.setPriority(e1.getPrimitive("prio").asInt())
            // When url is present, urlTxt is read too and must also be present. The two lists are
            // passed together, paired by index, which matches the serializer writing both arrays
            // with urlCount entries each.
            e1.getArray("url")?.let {
                val url = mutableListOf<String>()
                for (i2 in 0 until e1.getArray("url").size()) {
                    val s = e1.getArray("url")[i2].asString()
                    url.add(s)
                }
                val urlText = mutableListOf<String>()
                for (i2 in 0 until e1.getArray("urlTxt").size()) {
                    val s = e1.getArray("urlTxt")[i2].asString()
                    urlText.add(s)
                }

                b1.setUrls(url, urlText)

            }
            b1.setGlobal(e1.getPrimitive("global").asBoolean())
            b1.setColor(e1.getPrimitive("color").asInt())
            val dz = e1.getArray("tags")
            if (dz != null) {
                val size = dz.size()
                for (i1 in 0 until size) {
                    val s = dz[i1].asString()
                    b1.addTag(s)
                }
            }
            // extContent arrives as a string holding encoded TariffExternalLink text, and an empty
            // string becomes null through decodeExtContent.
            e1.getPrimitive("extContent")?.let { b1.setExtContent(decodeExtContent(it.asString())) }
            // The builder is marked as built before its message is returned.
            b1.built = true
            return b1.message
        }

        override fun serialize(
            o: Any?,
            type: Type,
            jsonSerializationContext: TreeAdapter.Context
        ): JsonElement? {
            require(o is Message) { "Error while serializing Message." }
            val q1 = o
            // A hidden message serializes to null instead of an object.
            if (q1.isHidden) {
                return null
            }
            val e1 = Params()
            e1.addString("type", q1.type)
            // Optional text members are written only when non-null, so on reading, an absent key
            // leaves the builder's value unset.
            if (q1.head != null) {
                e1.addString("head", q1.head)
            }
            if (q1.lead != null) {
                e1.addString("lead", q1.lead)
            }
            if (q1.text != null) {
                e1.addString("text", q1.text)
            }
            if (q1.id != null) {
                e1.addString("id", q1.id)
            }
            if (q1.reference != null) {
                e1.addString("reference", q1.reference)
            }
            e1.addNumber(q1.priority, "prio")
            if (q1.urlCount > 0) {
                val dz = JsonArray()
                var i2 = 0
                val p = q1.urlCount
                while (i2 < p) {
                    dz.add(JsonPrimitive(q1.url(i2)))
                    i2++
                }
                e1.add("url", dz)

                val dz1 = JsonArray()
                var i1 = 0
                val p1 = q1.urlCount
                while (i1 < p1) {
                    dz1.add(JsonPrimitive(q1.urlText(i1)))
                    i1++
                }
                e1.add("urlTxt", dz1)
            }
            e1.addBoolean("global", q1.isGlobal)
            e1.addNumber(q1.color, "color")
            // tags are written only when non-empty, converted by the owning converter using the
            // set's runtime class.
            if (!q1.tags.isEmpty()) {
                val set = q1.tags
                val c1 = jsonSerializationContext.owner.gson
                e1.add(
                    "tags",
                    if (set == null) JsonNull.INSTANCE else c1.toJsonTree(
                        set,
                        set.javaClass
                    )
                )
            }
            if (q1.extContent != null) {
                val g1 = q1.extContent
                e1.addString(
                    "extContent",
                    g1?.let { JsonFormats.format.encode(TariffExternalLink.serializer(), g1) } ?: ""
                )
            }
            return e1
        }
    }

    class CalendarAdapter :
        Deserializer<Any>, Serializer<Any> {
        override fun deserialize(
            jsonElement: JsonElement, type: Type, jsonDeserializationContext: TreeAdapter.Context
        ): Any {
            // Only a JSON primitive is accepted. Objects, arrays and JSON null throw a
            // RuntimeException before any parsing.
            if (jsonElement !is JsonPrimitive)
                throw RuntimeException("Invalid JSON format for MyCalendar")

            val savedStartTime = jsonElement.asString()
            return MyCalendar.fromString(savedStartTime)
        }

        override fun serialize(
            o: Any?, type: Type, jsonSerializationContext: TreeAdapter.Context
        ): JsonElement {
            require(o is MyCalendar) { "Error while serializing MyCalendar." }
            // The calendar is written as a single string primitive, which is the only form
            // deserialize accepts.
            return JsonPrimitive(o.toJson(true))
        }
    }
}
