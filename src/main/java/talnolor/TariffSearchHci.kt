package talnolor

import android.content.Context
import de.talnolor.data.Price
import de.talnolor.data.Tariff
import de.talnolor.data.TariffExternalLink
import de.talnolor.data.TariffFare
import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffProductData
import de.talnolor.data.TariffVariant
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import java.text.SimpleDateFormat
import java.util.Locale

/** HCI TariffSearch: the fares between [depLoc] and [arrLoc] at [date]/[time], in the tariff context [trfCtx]. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_TariffSearch")
class TariffSearchRequest(
    val depLoc: HciLocation? = null,
    val arrLoc: HciLocation? = null,
    val date: String? = null,
    val time: String? = null,
    val trfCtx: String? = null,
    val variant: String? = null,
) : HCIServiceRequest()

/** The answer to a TariffSearch: its sections, each with the tariff product found. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_TariffSearch")
class TariffResult(val sections: List<TariffResultSection> = emptyList()) : HCIServiceResult()

@Serializable
class TariffResultSection(@Serializable(with = TariffProductDataSerializer::class) val data: TariffProductData? = null)

/** The fare sets of a tariff search as the server sends them; [rawData] is their JSON text. */
@Serializable
class HciTariffData(
    val fareSetL: List<HciFareSet> = emptyList(),
    val variantL: List<HciTariffVariant> = emptyList(),
) {
    @Transient
    var rawData: String? = null
}

@Serializable
class HciFareSet(val name: String, val desc: String? = null, val fareL: List<HciFare> = emptyList())

@Serializable
class HciFare(val name: String, val desc: String? = null, val prc: Int = -1, val cur: String? = null, val opt: Map<String, String> = emptyMap(),
    val extCont: TariffExternalLink? = null, val cntLink: TariffExternalLink? = null)

@Serializable
class HciTariffVariant(val key: String? = null, val name: String)

/** Reads a section's tariff product (keeping its JSON text) and writes it back. */
object TariffProductDataSerializer : KSerializer<TariffProductData> {
    override val descriptor: SerialDescriptor = HciTariffData.serializer().descriptor

    override fun deserialize(decoder: Decoder): TariffProductData {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return TariffProductData().apply {
            tariffData = decoder.json.decodeFromJsonElement(HciTariffData.serializer(), element).also { it.rawData = element.toString() }
        }
    }

    override fun serialize(encoder: Encoder, value: TariffProductData) {
        (encoder as JsonEncoder).encodeSerializableValue(HciTariffData.serializer(), value.tariffData ?: HciTariffData())
    }
}

/** The app's client identity for HCI requests, from the configuration. */
object ClientInfo {
    @JvmStatic
    fun id(): String = AppConfig.instance.getString("HCI_CLIENT_ID", "TALNOLOR")

    @JvmStatic
    fun name(): String = "AND"

    @JvmStatic
    fun secret(context: Context): String? = AppConfig.instance.getString("HCI_AID", null)
}

/** Builds the HCI request of a tariff search for one client. */
class HciRequestBuilder(version: String, language: String, id: String, name: String, secret: String?) {
    private val client = HciClientParent(
        version, language, HciInterfaceAuthentication("AID", secret), HciInterfaceConfiguration(null), HciInterfaceClient(id, name)
    )

    val parser: Lazy<HciResponseHandler> = lazy { client.responseHandler }

    fun buildRequest(params: TariffRequestParams): HCIRequest {
        val time = (params.date?.let { java.util.Date(it.getTimeInMillis()) } ?: java.util.Date())
        return client.createRequest(
            TariffSearchRequest(
                HciLocationMapper.toHciLocation(params.origin),
                HciLocationMapper.toHciLocation(params.destination),
                SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(time),
                SimpleDateFormat("HHmmss", Locale.ROOT).format(time),
                params.tariffContext,
                params.variant
            ), HciServiceMethod.TARIFF_SEARCH
        )
    }
}

/** Maps the server's tariff data to the app's [Tariff]: its fare sets, the lowest price and the variants. */
object TariffMapper {
    @JvmStatic
    fun map(data: HciTariffData, common: Any?, rawData: String?, context: Any?): Tariff {
        val sets = data.fareSetL.map { set ->
            TariffFareSet(set.name, set.desc, set.fareL.map { f ->
                TariffFare(f.name, f.desc, if (f.prc >= 0) Price(f.prc, f.cur) else null, f.opt, f.extCont, f.cntLink)
            })
        }
        val lowest = sets.flatMap { it.fares }.mapNotNull { it.price }.minByOrNull { it.amount }
        return Tariff(lowest, 0, sets, data.variantL.map { TariffVariant(it.key, it.name) })
    }
}

object CoroutineUtils {
    /** Like runCatching, but a coroutine's cancellation is passed on instead of caught. */
    inline fun <T> runCatchingPreserveCancellation(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
