// The message search (HCI method HimSearch) of the stand-in server (http://127.0.0.1:8088/): stands
// in for the timetable server's traffic messages. [answer] works out the messages valid in the asked
// period from the data file stubs/data/messages.json (validity from `start` to `end`, yyyyMMddHHmm;
// no end means open-ended), the most important (highest prio) first, at most `maxNum`. The server's
// HCI dispatch calls [answer] for a method it [handles] (as with server/PushSubscriptionMethods); as
// an HttpHandler the route answers whole HCI requests itself (other methods get error METH_NA).
package talnolor

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File

class HimSearchRoute(private val dataFile: File = File("stubs/data/messages.json")) : HttpHandler {

    fun handles(method: String): Boolean = method == "HimSearch"

    /** The HimSearch result for one HimSearch request. */
    fun answer(method: String, req: JsonObject): JsonObject {
        val begin = (text(req, "dateB") ?: "00000000") + (text(req, "timeB") ?: "000000").take(4)
        val end = (text(req, "dateE") ?: "99999999") + (text(req, "timeE") ?: "235959").take(4)
        val maxNum = req["maxNum"]?.jsonPrimitive?.intOrNull ?: 0
        val messages = Json.parseToJsonElement(dataFile.readText()).jsonObject.getValue("messages").jsonArray
            .map { it.jsonObject }
            .filter { m -> text(m, "start")!! <= end && (text(m, "end") ?: "999999999999") >= begin }
            .sortedWith(compareByDescending<JsonObject> { it.getValue("prio").jsonPrimitive.int }.thenBy { text(it, "start") })
            .let { if (maxNum > 0) it.take(maxNum) else it }
        return buildJsonObject {
            put("msgL", buildJsonArray {
                for (m in messages) {
                    add(buildJsonObject {
                        put("hid", m.getValue("hid"))
                        put("head", m.getValue("head"))
                        put("text", m.getValue("text"))
                        put("prio", m.getValue("prio"))
                        put("cat", m.getValue("cat"))
                        val start = text(m, "start")!!
                        put("sDate", start.take(8))
                        put("sTime", start.substring(8) + "00")
                        text(m, "end")?.let {
                            put("eDate", it.take(8))
                            put("eTime", it.substring(8) + "00")
                        }
                    })
                }
            })
        }
    }

    override fun handle(exchange: HttpExchange) {
        try {
            val request = Json.parseToJsonElement(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).jsonObject
            val answer = buildJsonObject {
                request["ver"]?.let { put("ver", it) }
                request["lang"]?.let { put("lang", it) }
                put("err", "OK")
                put("svcResL", buildJsonArray {
                    for (frame in request.getValue("svcReqL").jsonArray.map { it.jsonObject }) {
                        val meth = text(frame, "meth")
                        add(buildJsonObject {
                            put("meth", meth)
                            if (meth != null && handles(meth)) {
                                put("err", "OK")
                                put("res", answer(meth, frame.getValue("req").jsonObject))
                            } else {
                                put("err", "METH_NA")
                            }
                        })
                    }
                })
            }
            val body = answer.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        } finally {
            exchange.close()
        }
    }

    private fun text(o: JsonObject, key: String): String? = (o[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
}
