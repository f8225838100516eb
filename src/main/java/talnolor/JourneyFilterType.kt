/*
 * Lists the journey filter kinds as a serializable enum whose code string matches each constant's
 * name. toString returns that code, and fromCode maps a code back to its constant.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFilterType")
enum class JourneyFilterType(
    val code: String
) {
    ADM("ADM"),
    ATTRF("ATTRF"),
    ATTRJ("ATTRJ"),
    ATTRL("ATTRL"),
    BC("BC"),
    BC_LARGEGROUPS("BC_LARGEGROUPS"),
    BC_SINGLEBIKES("BC_SINGLEBIKES"),
    BC_SMALLGROUPS("BC_SMALLGROUPS"),
    CAT("CAT"),
    CAT_FLAG("CAT_FLAG"),
    COUCH("COUCH"),
    CTX_RECON("CTX_RECON"),
    CTX_RECON_JNY("CTX_RECON_JNY"),
    DFLG("DFLG"),
    DID("DID"),
    DIR("DIR"),
    DIRECT("DIRECT"),
    FIDO("FIDO"),
    FIDSOURCE("FIDSOURCE"),
    GISPROD("GISPROD"),
    GROUP("GROUP"),
    INFOTEXTS("INFOTEXTS"),
    JID("JID"),
    LID("LID"),
    LINE("LINE"),
    LINEID("LINEID"),
    META("META"),
    NAME("NAME"),
    NUM("NUM"),
    OP("OP"),
    PARAM("PARAM"),
    PID("PID"),
    PROD("PROD"),
    ROUTE("ROUTE"),
    SLEEP("SLEEP"),
    STATIONS("STATIONS"),
    UIC("UIC");

    /**
     * Returns the code, so string templates and concatenation produce the code, not a formatted
     * name.
     */
    override fun toString(): String {
        return code
    }

    companion object {

        @JvmStatic
        fun fromCode(code: String): JourneyFilterType {
            // Scans every constant for an exact, case-sensitive code match. For example, "UIC"
            // gives UIC, while "uic" or an empty string throws IllegalArgumentException.
            return values().firstOrNull { it.code == code }
                ?: throw IllegalArgumentException("Illegal value: $code")
        }
    }
}
