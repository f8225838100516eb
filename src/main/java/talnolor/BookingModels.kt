package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.ZonedDateTime

/* The mobility booking ("spf") models the booking details screen reads: the order and its usage. */

/** The state of a booking's usage (the ride). */
enum class UsageStatus {
    ORDERED, IN_USE, PAUSED, ENDED, CANCELED, UNKNOWN;

    companion object {
        @JvmStatic
        fun of(name: String?): UsageStatus = entries.firstOrNull { it.name == name } ?: UNKNOWN
    }
}

/** Whether the usage is over (ended or cancelled); an unknown usage is not. */
val UsageStatus?.isFinished: Boolean
    get() = this == UsageStatus.ENDED || this == UsageStatus.CANCELED

/** A booking order as the provider's backend answers it, with the operations it allows now. */
@Serializable
data class OrderDto(
    val id: String,
    val entitlementId: String? = null,
    val status: String? = null,
    val tariff: String? = null,
    val hotline: String? = null,
    val operations: List<String> = emptyList(),
    val booking: BookingDto? = null
)

/** The booked entries of an order. */
@Serializable
data class BookingDto(val entries: List<BookingEntryDto> = emptyList())

/** One booked entry: the ticket (product) it is for. */
@Serializable
data class BookingEntryDto(@SerialName("ticket") val ticketInfo: BookingTicketDto? = null) {
    fun getTicket(): BookingTicketDto? = ticketInfo
}

/** The product of a booked entry; [routeName] is the mobility service providers' list ("msp-list"). */
@Serializable
data class BookingTicketDto(val productName: String? = null, val routeName: String? = null)

/** The order the screen shows. */
class BookingOrder(val order: OrderDto) {
    fun id(): String = order.id
    val booking: BookingDto? get() = order.booking
    fun operations(): List<String> = order.operations
}

/** A price in cents. */
data class PriceDto(val amount: Int?, val currency: String?)

/** The price of a usage, as the screen formats it. */
class PriceInfo(priceData: PriceDto?) {
    val amount: Int? = priceData?.amount
    val currency: String? = priceData?.currency
}

/** What the detail of a usage holds: its time range (rides) or the taxi (taxi orders). */
interface UsageDetailData

class TimeRange(private val start: ZonedDateTime?, private val end: ZonedDateTime?) : UsageDetailData {
    fun start(): ZonedDateTime? = start
    fun end(): ZonedDateTime? = end
}

class TaxiInfo(val plate: String?, val driver: String?) : UsageDetailData

fun ZonedDateTime?.toMillis(): Long? = this?.toInstant()?.toEpochMilli()

class UsageDetail(val data: UsageDetailData?, val priceData: PriceDto?)

class UsageDynamicInfo(val info: String?)

class UsageDynamicData(val data: UsageDynamicInfo?)

class UsageProduct(val productId: String?)

class UsageVehicle(val number: String?, val battery: Int?)

/** The usage of an order (the ride): its state, price, times and vehicle. */
class UsageDto(
    private val status: UsageStatus,
    private val productId: String?,
    private val price: PriceDto?,
    private val detail: UsageDetail?,
    private val dynamicData: UsageDynamicData?,
    private val text: String?,
    private val secondaryText: String?,
    private val vehicle: UsageVehicle?
) {
    fun status(): UsageStatus = status
    fun productId(): String? = productId
    fun price(): PriceDto? = price
    fun detail(): UsageDetail? = detail
    fun dynamicData(): UsageDynamicData? = dynamicData
    fun getText(): String? = text
    fun getSecondaryText(): String? = secondaryText
    fun getProduct(): UsageProduct? = productId?.let { UsageProduct(it) }
    fun vehicle(): UsageVehicle? = vehicle

    companion object {
        /** Reads the backend's usage object; the detail's "type" says what its data is. */
        @JvmStatic
        fun parse(json: JsonObject): UsageDto {
            fun JsonObject.str(key: String): String? = this[key]?.takeIf { it !is kotlinx.serialization.json.JsonNull }?.jsonPrimitive?.content
            fun JsonObject.obj(key: String): JsonObject? = (this[key] as? JsonObject)
            fun JsonObject.time(key: String): ZonedDateTime? = str(key)?.let { ZonedDateTime.parse(it) }
            fun price(o: JsonObject?): PriceDto? = o?.let { PriceDto(it["amount"]?.jsonPrimitive?.intOrNull, it.str("currency")) }
            val detail = json.obj("detail")?.let { d ->
                val data = when (d.str("type")) {
                    "TIME_RANGE" -> TimeRange(d.time("start"), d.time("end"))
                    "TAXI" -> TaxiInfo(d.str("plate"), d.str("driver"))
                    else -> null
                }
                UsageDetail(data, price(d.obj("priceData")))
            }
            return UsageDto(
                UsageStatus.of(json.str("status")),
                json.str("productId"),
                price(json.obj("price")),
                detail,
                json.obj("dynamicData")?.let { UsageDynamicData(it.obj("data")?.let { d -> UsageDynamicInfo(d.str("info")) }) },
                json.str("text"),
                json.str("secondaryText"),
                json.obj("vehicle")?.let { UsageVehicle(it.str("number"), it["battery"]?.jsonPrimitive?.intOrNull) }
            )
        }
    }
}

/** What the status view shows of a usage. */
data class UsageInfo(val status: UsageStatus?, val info: String?, val plate: String?, val driver: String?) {
    companion object {
        @JvmField
        val EMPTY = UsageInfo(null, null, null, null)
    }
}

/** An operation on an order (PAUSE_USAGE, RESUME_USAGE, END_USAGE, CANCEL ...), with its parameters. */
class BookingOperation(private val name: String, val parameters: Map<String, String> = emptyMap()) {
    fun operationName(): String = name
}

/** How an operation went. */
data class OperationResult(val operationName: String, val succeeded: Boolean, val error: Throwable?)

/** Runs operations on the provider's backend. */
object OperationRunner {
    /** Runs [operation] on order [id]; a refused operation throws. */
    suspend fun execute(service: BookingService, id: String, operation: BookingOperation): OperationResponseDto =
        service.runOperation(id, operation.operationName(), operation.parameters).getOrThrow()
}

/** Formats the prices and times of a booking. */
interface PriceFormatter {
    fun formatPrice(price: PriceDto?): String?
    fun formatPriceInfo(amount: Int?, currency: String?): String?
    fun formatElapsed(seconds: Int?): String?
    fun formatRemaining(minutes: Int?): String?
}
