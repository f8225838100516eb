/*
 * Holds one request configuration group. The underscored private constructor values are what
 * kotlinx.serialization reads and writes under the short wire names. Each public property
 * delegates to scopedProperty or scopedNullableProperty, passing a reference to its backing value
 * and the same two keys. Delegated properties have no backing field, so they are not serialized
 * themselves.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults make every field optional on input: missing flags read as false, a missing id as
 * -1, the filter list as empty and both strings as null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRequestConfigGroup")
class RequestConfigGroup (

    @SerialName("jnyFltrL")
    private var _jnyFltrL: List<JourneyFilter> = emptyList(),

    @SerialName("details")
    private var _details: Boolean = false,

    @SerialName("historical")
    private var _historical: Boolean = false,

    @SerialName("id")
    private var _id: Int = -1,

    @SerialName("realTrainname")
    private var _realTrainname: Boolean = false,

    @SerialName("realtime")
    private var _realtime: Boolean = false,

    @SerialName("reqJourneyDetails")
    private var _reqJourneyDetails: Boolean = false,

    @SerialName("reqJourneyMatch")
    private var _reqJourneyMatch: Boolean = false,

    @SerialName("reqStationBoard")
    private var _reqStationBoard: Boolean = false,

    @SerialName("show")
    private var _show: Boolean = false,

    @SerialName("showConst")
    private var _showConst: Boolean = false,

    @SerialName("showDist")
    private var _showDist: Boolean = false,

    @SerialName("showDowntime")
    private var _showDowntime: Boolean = false,

    @SerialName("showForeignTrains")
    private var _showForeignTrains: Boolean = false,

    @SerialName("trainDelays")
    private var _trainDelays: String? = null,

    @SerialName("trainNameMode")
    private var _trainNameMode: String? = null,

    @SerialName("trainname")
    private var _trainname: Boolean = false

) {
    // Accessors over the serialized values, bound to the given configuration keys
    var jnyFltrL: List<JourneyFilter> by scopedProperty(emptyList(), this::_jnyFltrL, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    /**
     * The fallback of false passed here matches the constructor default of _details, but the two
     * are set separately.
     */
    var details: Boolean by scopedProperty(false, this::_details, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var historical: Boolean by scopedProperty(false, this::_historical, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    /**
     * -1 is both the constructor default and the fallback passed for id.
     */
    var id: Int by scopedProperty(-1, this::_id, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var realTrainname: Boolean by scopedProperty(false, this::_realTrainname, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var realtime: Boolean by scopedProperty(false, this::_realtime, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var reqJourneyDetails: Boolean by scopedProperty(false, this::_reqJourneyDetails, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var reqJourneyMatch: Boolean by scopedProperty(false, this::_reqJourneyMatch, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var reqStationBoard: Boolean by scopedProperty(false, this::_reqStationBoard, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var show: Boolean by scopedProperty(false, this::_show, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var showConst: Boolean by scopedProperty(false, this::_showConst, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var showDist: Boolean by scopedProperty(false, this::_showDist, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var showDowntime: Boolean by scopedProperty(false, this::_showDowntime, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var showForeignTrains: Boolean by scopedProperty(false, this::_showForeignTrains, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    /**
     * The nullable strings use scopedNullableProperty, which gets no fallback argument; their
     * backing values start as null.
     */
    var trainDelays: String? by scopedNullableProperty(this::_trainDelays, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    var trainNameMode: String? by scopedNullableProperty(this::_trainNameMode, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
    /**
     * Like every other accessor, this one references its own backing field and the same two keys,
     * so a new field would need both a constructor entry and a matching accessor here.
     */
    var trainname: Boolean by scopedProperty(false, this::_trainname, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")
}
