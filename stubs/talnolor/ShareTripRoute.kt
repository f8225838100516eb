// The trip text of the stand-in server (HCI method ShareTrip, http://127.0.0.1:8088/hci): stands in
// for the timetable server's export text. The trip is reconstructed from its key on the stand-in
// network (Planner.reconstruct) and written as a subject (start - destination, date) and one line a
// section (departure time and stop - arrival time and stop, line).
package talnolor

import de.talnolor.standin.Planner
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class ShareTripRoute(private val planner: () -> Planner) {

    fun handles(method: String): Boolean = method == "ShareTrip"

    fun answer(method: String, req: JsonObject): JsonObject {
        val json = HciRequestExecutor.json
        val request = json.decodeFromJsonElement(ShareTripRequest.serializer(), req)
        val trip = planner().reconstruct(ReconstructionRequest(request.ctxRecon))
        val con = trip.outConL.first()
        val name = { stop: HciStop -> trip.common.locL[stop.locX].name }
        val time = { t: String? -> t?.takeLast(6)?.let { it.substring(0, 2) + ":" + it.substring(2, 4) } ?: "" }
        val lines = con.secL.map { sec ->
            val line = sec.jny?.prodX?.let { trip.common.prodL[it].name }?.let { ", $it" } ?: ""
            time(sec.dep.dTimeS) + " " + name(sec.dep) + " - " + time(sec.arr.aTimeS) + " " + name(sec.arr) + line
        }
        val subject = name(con.dep) + " - " + name(con.arr) + ", " + con.date
        return json.encodeToJsonElement(ShareTripResult.serializer(), ShareTripResult(subject, lines.joinToString("\n"))).jsonObject
    }
}
