/*
 * Stores a route section's fields as JSON values in a Params bag under short keys, and rebuilds
 * typed values from that bag on every getter call. The secondary constructor copies any Section
 * into a fresh Params, turning stops, the change rating, messages and GIS data into JSON through
 * TalnolorJsonCodec and the shared gson converter. The getters read the same keys back, so a key
 * written there must match the key read. Nothing is cached, so each call decodes again.
 */
package talnolor

import de.talnolor.data.AltitudeInfo
import de.talnolor.data.GisData
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.Message
import de.talnolor.data.StopOver

internal abstract class BaseSection(val params: Params) : Section {
    val converter: Converter =
        TalnolorJsonCodec.gson

    /**
     * Name, section id and change text are stored only when non-null; their getters read them
     * through BagAccessor.getString rather than reading the key directly.
     */
    constructor(section: Section) : this(Params()) {
        if (section.name != null) {
            params.putString("name", section.name)
        }
        if (section.sectionId != null) {
            params.putString("secId", section.sectionId)
        }
        params.put(
            "depSt",
            TalnolorJsonCodec.stopToJsonElement(
                section.departureStop
            )
        )
        params.put(
            "arrSt",
            TalnolorJsonCodec.stopToJsonElement(
                section.arrivalStop
            )
        )
        params.putInt(section.distance, "dist")
        params.putInt(section.duration, "dur")
        params.put(
            "chgRating",
            converter.toJsonTree(
                section.changeRating,
                ChangeRating::class.java
            )
        )
        params.putInt(section.changeDuration, "chgDur")
        if (section.changeText != null) {
            params.putString("chgText", section.changeText)
        }
        // Messages are appended in index order, so position i in "msg" matches
        // section.getMessage(i), and getMessage(idx) here decodes that same entry.
        val msg = JsonList()
        params.put("msg", msg)
        for (i in 0 until section.messageCount) {
            msg.add(
                converter.toJsonTree(
                    section.getMessage(i), Message::class.java
                )
            )
        }
        // A null source GIS value is stored as an empty GisData, so the "gisData" key is always
        // set once this constructor finishes.
        params.put("gisData", TalnolorJsonCodec.toJsonElement(section.gisData ?: GisData()))
    }

    /**
     * Falls back to a new empty GisData when the codec returns null for the stored value.
     */
    override fun getGisData(): GisData {
        return TalnolorJsonCodec.gisDataFromJsonElement(
            params.getValue("gisData")
        ) ?: GisData()
    }

    /**
     * The old entry is removed before the new value is put under the same key.
     */
    override fun setGisData(gisData: GisData) {
        params.remove("gisData")
        params.put("gisData", TalnolorJsonCodec.toJsonElement(gisData))
    }

    override fun getChangeText(): String? {
        return BagAccessor.getString(params, "chgText")
    }

    override fun getChangeDuration(): Int {
        return params.getPrimitive("chgDur").asInt
    }

    override fun getArrivalStop(): StopOver {
        return TalnolorJsonCodec.stopFromJsonObject(
            params.getValue("arrSt")
        )
    }

    override fun getSectionId(): String? {
        return BagAccessor.getString(params, "secId")
    }

    override fun getDuration(): Int {
        return params.getPrimitive("dur").asInt
    }

    override fun getDepartureStop(): StopOver {
        return TalnolorJsonCodec.stopFromJsonObject(
            params.getValue("depSt")
        )
    }

    override fun getAttributes(): AltitudeInfo {
        return AltitudeInfo()
    }

    override fun getDistance(): Int {
        return params.getPrimitive("dist").asInt
    }

    override fun getMessage(idx: Int): Message {
        return converter.fromJson(
            params.getArray("msg")[idx],
            Message::class.java
        )
    }

    override fun getMessageCount(): Int {
        return params.getArray("msg").size()
    }

    override fun getName(): String? {
        return BagAccessor.getString(params, "name")
    }

    override fun getChangeRating(): ChangeRating {
        return converter.fromJson(
            params.getValueOrNull("chgRating"),
            ChangeRating::class.java
        )
    }

    /**
     * Sections of this class are never splittable or subscribable; both checks return false
     * whatever the input.
     */
    override fun canSplit(equals: Boolean): Boolean {
        return false
    }

    override fun isSubscribable(): Boolean {
        return false
    }

    override fun toString(): String {
        return params.toString()
    }
}
