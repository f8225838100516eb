package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Base of every HCI service result (the `res` of one entry of an [HCIResult]).
 * ServiceResult is another name of it in these files.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult")
abstract class HCIServiceResult

typealias ServiceResult = HCIServiceResult
