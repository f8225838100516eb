package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/* Small HCI and spf model types that first-commit DTOs name but no file defines; only what those DTOs use. */

/** The kind of a [Platform]; the app reads no kind by name yet. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPlatformType")
enum class PlatformType

/** The kind of an [HciErrorSubject]; the app reads no kind by name yet. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIErrorSubjectType")
enum class HciErrorSubjectType

/** The formatted durations of an [HCIChange]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIChangeDuration")
class ChangeDuration

/** The outcome of sending to a subscription channel ([SubscrChannelSendResult]). */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrChannelSendResult")
class ChannelResult

/** The outcome of a subscription status request ([SubscrStatusResult]). */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrResult")
class ResultInfo

/** One entry of a [TrainComposition]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionItem")
class TrainCompositionItem

/** The kind of a [TrainComposition]; A is the default it falls back to. */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionType")
enum class TrainCompositionType {
    A
}

/** One carriage of a [TrainComposition2]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionCarriage")
class TrainCarriage

/** The polyline group of a [HimMessageEdgeDto]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPolylineGroup")
class PolyGroup

/** One parameter of an [OperationResponseDto]. */
@Serializable
@SerialName("de.talnolor.spf.service.OperationParameterDto")
class OperationParameterDto

/** The usage data of a [DynamicUsageDataDto]. */
@Serializable
@SerialName("de.talnolor.spf.service.UsageData")
class UsageData

/** One message of a [DynamicUsageDataDto]. */
@Serializable
@SerialName("de.talnolor.spf.service.UsageMessage")
class UsageMessage
