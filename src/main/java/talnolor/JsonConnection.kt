/*
 * Implements Connection2 on top of one Params JSON object, either by wrapping an existing object
 * or by filling a new one with the fields of another Connection2. The copy constructor writes each
 * value under a fixed key, and each getter reads it back from that same key using the Gson
 * converter, TalnolorJsonCodec, BagAccessor or TariffJson. Nothing is cached, so every getter call
 * converts the stored JSON again. Sections and messages live in the "cs" and "msg" arrays and are
 * wrapped or converted only when they are fetched by index.
 */
package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.ReservationState
import de.talnolor.data.TalnolorDataTypes.SubscriptionState
import de.talnolor.data.Message
import de.talnolor.data.OperationDays
import de.talnolor.data.Tariff

/**
 * The primary constructor takes the Params as given and checks no keys; a getter that has a
 * fallback uses it when its key yields no value, for example -1 for a missing "dur".
 */
class JsonConnection(val json: Params) : Connection2 {
    /**
     * This body runs after the primary constructor and all property initializers, so converter is
     * already set here even though it is declared last.
     */
    constructor(connection: Connection2) : this(Params()) {
        json.add("depSt", TalnolorJsonCodec.stopToJsonElement(connection.getDepartureStop()))
        json.add("arrSt", TalnolorJsonCodec.stopToJsonElement(connection.getArrivalStop()))
        json.add("depDate", converter.toJsonTree(connection.getAttributes(), DepartureFilter::class.java))
        json.putNumber(connection.getDuration(), "dur")
        json.putNumber(connection.getChangeCount(), "useableTime")
        json.putNumber(connection.getDistance(), "dist")
        json.putNumber(connection.getPlatformCount(), "trCnt")
        json.add("opDays", converter.toJsonTree(connection.getOperationDays(), OperationDays::class.java))
        json.putNumber(connection.getTicketInfo().scale, "ecoValue")
        // ecoRating and id are written only when non-null; getTicketInfo and getId test whether
        // the key exists and return null when it is missing, so a null value survives the round
        // trip.
        if (connection.getTicketInfo().maxCount != null) json.putNumber(connection.getTicketInfo().maxCount!!, "ecoRating")
        if (connection.getId() != null) json.putString("id", connection.getId()!!)
        json.add("gisType", converter.toJsonTree(connection.getGisType(), ConnectionGisType::class.java))
        BagAccessor.putString(json, "recKey", connection.getReconstructionKey())
        json.putNumber(connection.getTransferCount(), "badElIdx")
        json.add("problemState", converter.toJsonTree(connection.getProblemState(), ProblemState::class.java))
        json.add("altState", converter.toJsonTree(connection.getAlternatives(), Alternatives::class.java))
        json.add("chgRating", converter.toJsonTree(connection.getChangeRating(), ChangeRating::class.java))
        json.putNumber(connection.getStatusCode(), "hint")
        json.putBoolean("sotAllowed", connection.isCancelled())
        BagAccessor.putString(json, "checksum", connection.getRouteId())
        BagAccessor.putString(json, "checksumAnyDay", connection.getTitle())
        json.add("error", converter.toJsonTree(connection.getErrorType(), ConnectionErrorType::class.java))
        json.add("reservationState", converter.toJsonTree(connection.getReservationState(), ReservationState::class.java))
        val tariff = connection.getTariff()
        // The tariff is stored as a string encoded by TariffJson rather than as a nested object,
        // and getTariff decodes that string again on every call.
        if (tariff != null) json.putString("tariffData", TariffJson.json.encodeToString(Tariff.serializer(), tariff))
        val sectionArray = JsonArray()
        json.add("cs", sectionArray)
        for (i in 0 until connection.getSectionCount()) {
            val sec: BaseSection
            val section = connection.getSection(i)
            // Only the params of the wrapped section are stored; a section that is neither a
            // ConSection nor a TrafficSection throws IllegalStateException and aborts the copy.
            sec = when (section) {
                is ConSection -> JsonConSection(section)
                is TrafficSection -> JsonTrafficSection(section)
                else -> throw IllegalStateException("Unknown ConSection subtype")
            }
            sectionArray.add(sec.params)
        }
        val messageArray = JsonArray()
        json.add("msg", messageArray)
        // Messages keep their index order, so getMessage(i) reads back the ith message.
        for (i in 0 until connection.getMessageCount()) messageArray.add(converter.toJsonTree(connection.getMessage(i), Message::class.java))
        json.putBoolean("isRideable", connection.isReservable())
        json.putBoolean("isReconstructed", connection.isBookable())
    }


    //region getters

    override fun getAlternatives() = converter.fromJson(json.get("altState"), Alternatives::class.java)
    override fun getArrivalStop() = TalnolorJsonCodec.stopFromJsonObject(json.getAsJsonObject("arrSt"))
    override fun getAttributes() = converter.fromJson(json.get("depDate"), DepartureFilter::class.java)
    override fun getChangeCount() = if (json.get("useableTime") !== null) json.getAsJsonPrimitive("useableTime").getAsInt() else -1
    override fun getChangeRating() = converter.fromJson(json.get("chgRating"), ChangeRating::class.java)
    override fun getDepartureStop() = TalnolorJsonCodec.stopFromJsonObject(json.getAsJsonObject("depSt"))
    /**
     * Fallbacks differ from key to key: 0 for dist, trCnt and hint, and -1 for dur, useableTime
     * and badElIdx.
     */
    override fun getDistance() = json.getAsJsonPrimitive("dist")?.getAsInt() ?: 0
    override fun getDuration() = json.getAsJsonPrimitive("dur")?.getAsInt() ?: -1
    /**
     * A null result from fromJson is mapped to ConnectionErrorType.OK.
     */
    override fun getErrorType() = converter.fromJson(json.get("error"), ConnectionErrorType::class.java) ?: ConnectionErrorType.OK
    override fun getId(): String? = if (json.members.containsKey("id")) json.getAsJsonPrimitive("id").getAsString() else null
    override fun getMessage(index: Int) = converter.fromJson(json.getAsJsonArray("msg").get(index), Message::class.java)
    override fun getMessageCount() = json.getAsJsonArray("msg").size()
    override fun getOperationDays() = converter.fromJson(json.get("opDays"), OperationDays::class.java)
    override fun getPlatformCount() = json.getAsJsonPrimitive("trCnt")?.getAsInt() ?: 0
    override fun getProblemState() = converter.fromJson(json.get("problemState"), ProblemState::class.java)
    override fun getReconstructionKey() = BagAccessor.getString(json, "recKey")
    /**
     * A stored "checksum" takes precedence; otherwise ConnectionChecksums computes the NORMAL
     * checksum from this connection on each call, as getTitle does with ANYDAY.
     */
    override fun getRouteId() = BagAccessor.getString(json, "checksum") ?: ConnectionChecksums.compute(this, ConnectionChecksumType.NORMAL)
    override fun getSectionCount() = json.getAsJsonArray("cs")?.size() ?: 0

    /**
     * JsonConSection is tried first; if its constructor throws IllegalArgumentException,
     * JsonTrafficSection is tried, and a second IllegalArgumentException gives null instead of an
     * exception.
     */
    override fun getSection(index: Int): Section? {
        val section = json.getAsJsonArray("cs").get(index).getAsJsonObject()
        return try {
            JsonConSection(section)
        } catch (ex: IllegalArgumentException) {
            try {
                JsonTrafficSection(section)
            } catch (ex2: IllegalArgumentException) {
                null
            }
        }
    }

    override fun getSectionByName(sectionId: String?): Section? {
        val sections = json.getAsJsonArray("cs")
        // Picks the first element whose "secId" string equals sectionId; elements without a secId
        // are skipped, and a null sectionId or no match returns null before any wrapping.
        val section = sections.firstOrNull { it.getAsJsonObject().get("secId")?.getAsString()?.equals(sectionId) == true }?.getAsJsonObject() ?: return null
        return try {
            JsonConSection(section)
        } catch (ex: IllegalArgumentException) {
            try {
                JsonTrafficSection(section)
            } catch (ex2: IllegalArgumentException) {
                null
            }
        }
    }

    override fun getStatusCode() = json.getAsJsonPrimitive("hint")?.getAsInt() ?: 0
    /**
     * Subscription state and status, isRealtime and getRouteInfo are constants that ignore the
     * JSON.
     */
    override fun getSubscriptionState() = SubscriptionState.NO
    override fun getSubscriptionStatus() = SubscriptionState.NO
    override fun getTariff(): Tariff? {
        val s = json.get("tariffData")?.getAsString()
        return if (s == null) null else TariffJson.json.decodeFromString(Tariff.serializer(), s)
    }

    override fun getTicketInfo(): DistanceValue {
        val ecoValue = json.getAsJsonPrimitive("ecoValue")
        // the value may be stored either as a number or as a string
        val value = if (ecoValue.isNumber) {
            ecoValue.getAsNumber().toDouble()
        } else {
            ecoValue.getAsString().toDouble()
        }
        // For example, {"ecoValue": "3"} with no ecoRating yields DistanceValue(null, 3.0).
        return DistanceValue(if (json.members.containsKey("ecoRating")) json.getAsJsonPrimitive("ecoRating").getAsInt() else null, value)
    }

    override fun getTitle() = BagAccessor.getString(json, "checksumAnyDay") ?: ConnectionChecksums.compute(this, ConnectionChecksumType.ANYDAY)
    override fun getTransferCount() = json.getAsJsonPrimitive("badElIdx")?.getAsInt() ?: -1
    /**
     * A missing "isReconstructed" reads as false, whereas a missing "isRideable" in isReservable
     * reads as true.
     */
    override fun isBookable() = json.getAsJsonPrimitive("isReconstructed")?.getAsBoolean() ?: false
    override fun isCancelled() = json.getAsJsonPrimitive("sotAllowed").getAsBoolean()
    override fun isRealtime() = false

    override fun isReservable() = json.getAsJsonPrimitive("isRideable")?.getAsBoolean() ?: true
    override fun getGisType() = converter.fromJson(json.get("gisType"), ConnectionGisType::class.java)
    override fun getReservationState() = converter.fromJson(json.get("reservationState"), ReservationState::class.java)
    override fun getRouteInfo() = null
    //endregion


    //region moduleSpecifics
    override fun setTariff(k: Tariff?) {
        // A null tariff leaves any stored "tariffData" in place rather than removing it.
        if (k != null) json.putString("tariffData", TariffJson.json.encodeToString(Tariff.serializer(), k))
    }
    //endregion

    //region java/general
    override fun hashCode() = getRouteId()?.hashCode() ?: super.hashCode()
    /**
     * Two connections are equal when their route ids match, even across different Connection2
     * implementations; with a null route id only the same instance is equal, which matches the
     * identity fallback in hashCode. getRouteId is called up to twice here, and each call may
     * compute a checksum.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        else if (other !is Connection2) return false
        return if (getRouteId() != null) getRouteId() == other.getRouteId() else super.equals(other)
    }

    override fun toString() = json.toString()

    /**
     * The shared Gson instance used for every typed field that is converted to or from a JSON
     * tree.
     */
    val converter = TalnolorJsonCodec.gson;
    //endregion
}
