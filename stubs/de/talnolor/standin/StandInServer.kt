// Stands in for the app's hosts, which can't be had here: the timetable backend (HCI: JSON over
// HTTP POST at /hci, with the subscription methods of PushSubscriptionMethods and the message search
// of HimSearchRoute, the trip text of ShareTripRoute), the web pages (/web/...), the HTTP and Matomo trackers (/track/...,
// /matomo.php: accepted and recorded), the news feed (/rss/news.xml), the events feed (/events,
// EventsRoute) and the campaign service (/trm, TrmRoute). The ticket shop (/ticketshop) answers on
// HTTPS too (port 8443, the self-signed certificate of stubs/data/standin-tls.p12, which this JVM
// is told to trust on start: the device trusting its test host), where the shop's ticket pages are. The timetable answers are computed
// from the made-up network in network.json next to this file; the app's own HCI model classes
// read the requests and write the answers where it has them.
package de.talnolor.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import talnolor.EventsRoute
import talnolor.HCIRequest
import talnolor.HimSearchRoute
import talnolor.TariffSearchRoute
import talnolor.ShareTripRoute
import talnolor.TrmRoute
import talnolor.BookingRoute
import talnolor.TicketShopRoute
import talnolor.NetworkMapRoute
import talnolor.server.PushSubscriptionMethods
import talnolor.HCIResult
import talnolor.HCIServiceResultFrame
import talnolor.HciConnectionRequest
import talnolor.HciLocList
import talnolor.HciRequestExecutor
import talnolor.JourneyDetailsRequest
import talnolor.JourneyDetailsResult
import talnolor.JourneyMatchRequest
import talnolor.JourneyGeoPosRequest
import talnolor.JourneyGeoPosResult
import talnolor.JourneyMatchResult
import talnolor.LocGeoPosRequest
import talnolor.LocGeoPosResult
import talnolor.LocMatchRequest
import talnolor.LocMatchResult
import talnolor.ReconstructionRequest
import talnolor.ServerInfoRequestParams
import talnolor.ServerInfoResult
import talnolor.StationBoardRequest
import talnolor.StationBoardResult
import talnolor.TripSearchResult
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.Locale

object StandInServer {
    const val PORT = 8088
    const val URL = "http://127.0.0.1:$PORT/"
    const val HTTPS_PORT = 8443

    /** The tracker calls received (method, path and query, body), oldest first. */
    @JvmField
    val recorded: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The subscription methods (push) and the message search, which the HCI route mounts. */
    @JvmField
    val push = PushSubscriptionMethods()
    private val messages = HimSearchRoute()
    private val tariffs = TariffSearchRoute({ network!! })
    private val shares = ShareTripRoute { Planner(network!!, tariffs::fares) }

    private val json: Json = HciRequestExecutor.json
    private var server: HttpServer? = null
    private var httpsServer: HttpsServer? = null
    private var network: Network? = null

    /** The last trip search it was sent, as the app sent it (options it can't honour included). */
    @Volatile
    var lastTripSearch: HciConnectionRequest? = null

    /** Starts the server on 127.0.0.1:8088 unless it runs already; returns its address. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server != null) return URL
        network = Network.load(dataFile())
        try {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
                createContext("/hci") { handle(it, ::hci) }
                createContext("/web/") { handle(it, ::web) }
                createContext("/track/") { handle(it, ::track) }
                createContext("/matomo.php") { handle(it, ::track) }
                createContext("/rss/news.xml") { handle(it, ::news) }
                createContext("/events", EventsRoute())
                createContext("/trm", TrmRoute())
                createContext("/spf", BookingRoute())
                createContext("/ticketshop", TicketShopRoute())
                createContext("/networkmaps/", NetworkMapRoute { network!! })
                executor = null
                start()
            }
            log("listening on $URL")
        } catch (e: BindException) {
            log("port $PORT is taken: the stand-in server already running there answers")
        }
        val tls = tls()
        try {
            httpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", HTTPS_PORT), 0).apply {
                httpsConfigurator = HttpsConfigurator(tls)
                createContext("/ticketshop", TicketShopRoute())
                executor = null
                start()
            }
        } catch (e: BindException) {
            log("port $HTTPS_PORT is taken: the stand-in server already running there answers")
        }
        return URL
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        httpsServer?.stop(0)
        httpsServer = null
    }

    private fun dataFile(): File {
        val name = "stubs/de/talnolor/standin/network.json"
        System.getProperty("standin.data")?.let { return File(it) }
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null && !File(dir, name).exists()) dir = dir.parentFile
        return File(dir ?: File("."), name)
    }

    /** The TLS context of the stand-in's certificate; the app's HTTPS connections trust it. */
    private fun tls(): SSLContext {
        val store = KeyStore.getInstance("PKCS12")
        File(dataFile().parentFile.parentFile.parentFile.parentFile, "data/standin-tls.p12").inputStream().use { store.load(it, "standin".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "standin".toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        val context = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        return context
    }

    private fun log(text: String) = println("[stand-in server] $text")

    private class Answer(val status: Int, val type: String, val body: String)

    private fun handle(exchange: HttpExchange, route: (HttpExchange, String) -> Answer) {
        val body = exchange.requestBody.readBytes().toString(StandardCharsets.UTF_8)
        val answer = try {
            route(exchange, body)
        } catch (e: Exception) {
            Answer(500, "text/plain", e.toString())
        }
        log("${exchange.requestMethod} ${exchange.requestURI} -> ${answer.status}")
        val out = answer.body.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", answer.type + "; charset=utf-8")
        exchange.sendResponseHeaders(answer.status, if (out.isEmpty()) -1 else out.size.toLong())
        if (out.isNotEmpty()) exchange.responseBody.write(out)
        exchange.close()
    }

    // HCI

    private fun hci(exchange: HttpExchange, body: String): Answer {
        val request = try {
            json.decodeFromString(HCIRequest.serializer(), body)
        } catch (e: Exception) {
            return hciAnswer(HCIResult(err = "REQUEST_INVALID", errTxt = "not an HCI request: ${e.message}"))
        }
        val frames = request.svcReqL.map { frame ->
            try {
                HCIServiceResultFrame(frame.meth, res = serve(frame.meth, frame.req, request.ver))
            } catch (e: HciError) {
                HCIServiceResultFrame(frame.meth, err = e.code, errTxt = e.message)
            } catch (e: IllegalArgumentException) {
                HCIServiceResultFrame(frame.meth, err = "REQUEST_INVALID", errTxt = e.message)
            }
        }
        frames.forEach { log("  ${it.meth}: ${it.err}${it.errTxt?.let { t -> " ($t)" } ?: ""}") }
        return hciAnswer(HCIResult(ver = request.ver, lang = request.lang, svcResL = frames))
    }

    private fun hciAnswer(result: HCIResult) =
        Answer(200, "application/json", json.encodeToString(HCIResult.serializer(), result))

    private fun serve(meth: String, req: JsonElement, version: String): JsonElement {
        val net = network!!
        return when (meth) {
            "ServerInfo" -> {
                decode(ServerInfoRequestParams.serializer(), req)
                val now = LocalDateTime.now()
                encode(ServerInfoResult.serializer(), ServerInfoResult(version, "stand-in 1",
                        now.format(DateTimeFormatter.ofPattern("yyyyMMdd")), now.format(DateTimeFormatter.ofPattern("HHmmss"))))
            }
            "LocMatch" -> {
                val input = decode(LocMatchRequest.serializer(), req).input
                    ?: throw HciError("REQUEST_INVALID", "LocMatch without input")
                val found = net.match(input.loc.name ?: "")
                val max = if (input.maxLoc > 0) input.maxLoc else found.size
                encode(LocMatchResult.serializer(),
                        LocMatchResult(HciLocList(found.take(max).map { net.toHci(it) })))
            }
            "LocGeoPos" -> {
                val req = decode(LocGeoPosRequest.serializer(), req)
                val centre = req.ring.cCrd ?: throw HciError("REQUEST_INVALID", "LocGeoPos without centre")
                val near = net.nearby(centre.yCoordinate, centre.xCoordinate, req.ring.maxDist)
                val max = if (req.maxLoc > 0) req.maxLoc else near.size
                encode(LocGeoPosResult.serializer(), LocGeoPosResult(near.take(max).map { net.toHci(it) }))
            }
            "TripSearch" -> decode(HciConnectionRequest.serializer(), req).also { lastTripSearch = it }
                .let { encode(TripSearchResult.serializer(), Planner(net, tariffs::fares).search(it)) }
            "Reconstruction" -> encode(TripSearchResult.serializer(), Planner(net, tariffs::fares).reconstruct(decode(ReconstructionRequest.serializer(), req)))
            "StationBoard" -> encode(StationBoardResult.serializer(), Planner(net).stationBoard(decode(StationBoardRequest.serializer(), req)))
            "JourneyDetails" -> encode(JourneyDetailsResult.serializer(), Planner(net).journeyDetails(decode(JourneyDetailsRequest.serializer(), req)))
            "JourneyMatch" -> encode(JourneyMatchResult.serializer(), Planner(net).journeyMatch(decode(JourneyMatchRequest.serializer(), req)))
            "JourneyGeoPos" -> encode(JourneyGeoPosResult.serializer(), Planner(net).journeyGeoPos(decode(JourneyGeoPosRequest.serializer(), req)))
            else -> when {
                push.handles(meth) -> try {
                    push.answer(meth, req.jsonObject)
                } catch (e: PushSubscriptionMethods.MethodError) {
                    throw HciError(e.err, e.message ?: e.err)
                }
                messages.handles(meth) -> messages.answer(meth, req.jsonObject)
                tariffs.handles(meth) -> tariffs.answer(meth, req.jsonObject)
                shares.handles(meth) -> shares.answer(meth, req.jsonObject)
                else -> throw HciError("REQUEST_UNSUPPORTED", "unknown method $meth")
            }
        }
    }

    private fun <T> decode(serializer: KSerializer<T>, req: JsonElement): T = try {
        json.decodeFromJsonElement(serializer, req)
    } catch (e: SerializationException) {
        throw HciError("REQUEST_INVALID", e.message ?: "unreadable request")
    }

    private fun <T> encode(serializer: KSerializer<T>, result: T): JsonElement = json.encodeToJsonElement(serializer, result)

    // Web pages, trackers, news

    private fun web(exchange: HttpExchange, body: String): Answer {
        val name = exchange.requestURI.path.removePrefix("/web/").trim('/')
        val page = network!!.pages[name] ?: return Answer(404, "text/html", "<html><body><h1>Not found</h1><p>/web/$name</p></body></html>")
        val query = exchange.requestURI.rawQuery?.split('&')?.joinToString("") {
            val kv = it.split('=', limit = 2)
            "<li>${esc(URLDecoder.decode(kv[0], "UTF-8"))}: ${esc(URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))}</li>"
        }?.let { "<ul>$it</ul>" } ?: ""
        return Answer(200, "text/html", "<html><head><title>${esc(page.first)}</title></head><body><h1>${esc(page.first)}</h1><p>${esc(page.second)}</p>$query</body></html>")
    }

    private fun track(exchange: HttpExchange, body: String): Answer {
        recorded.add("${exchange.requestMethod} ${exchange.requestURI}" + if (body.isEmpty()) "" else " $body")
        return Answer(204, "text/plain", "")
    }

    private fun news(exchange: HttpExchange, body: String): Answer {
        val items = network!!.news.joinToString("") { n ->
            val date = LocalDateTime.parse(n.date).atOffset(ZoneOffset.UTC)
                .format(DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.ENGLISH))
            "<item><title>${esc(n.title)}</title><description>${esc(n.text)}</description>" +
                "<link>${URL}web/news?id=${n.id}</link><guid>${n.id}</guid><pubDate>$date</pubDate></item>"
        }
        return Answer(200, "application/rss+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>" +
            "<title>News</title><link>${URL}web/news</link><description>News of the network</description>$items</channel></rss>")
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

/** An HCI error the server answers a service request with; [code] is the app's error name. */
class HciError(val code: String, message: String) : Exception(message)

internal fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.content

internal fun JsonElement.list(): List<JsonObject> = jsonArray.map { it.jsonObject }
