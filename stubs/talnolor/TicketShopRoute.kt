// Route /ticketshop of the stand-in server (http://127.0.0.1:8088/): stands in for the web ticket
// shop (configuration key WEB_TICKET_OVERVIEW_URL). `GET /ticketshop/` is the shop page: it keeps a
// device id through the app's bridge (WebViewTicketing.putValue "spfDeviceId"), asks the shop for
// the device's tickets and hands each to the app with WebViewTicketing.fetchTicket (the app loads the
// ticket's page over HTTPS); buying goes through WebViewTicketing.pay, and a ticket is only issued
// for a paid order. `GET /ticketshop/tickets?deviceId=D` lists the tickets of device D (the records
// of stubs/data/bookings.json) with each ticket's URL; `GET /ticketshop/ticket/ID` is one ticket's
// HTML (served on the stand-in's HTTPS port). `POST /ticketshop/order` is
// refused (402): no payment reaches this machine.
package talnolor

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.URLDecoder

class TicketShopRoute(private val dataFile: File = File("stubs/data/bookings.json")) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix("/ticketshop").trim('/')
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val records = readBookingData(dataFile).getValue("entitlements").jsonArray.map { it.jsonObject }
            val get = exchange.requestMethod == "GET"
            when {
                get && path.isEmpty() -> send(exchange, 200, "text/html", page())
                get && path == "tickets" -> send(exchange, 200, "application/json", tickets(records, query["deviceId"]).toString())
                get && path.startsWith("ticket/") ->
                    records.firstOrNull { it.str("id") == path.removePrefix("ticket/") }
                        ?.let { send(exchange, 200, "text/html", ticketHtml(it)) }
                        ?: send(exchange, 404, "text/plain", "no such ticket")
                exchange.requestMethod == "POST" && path == "order" -> send(exchange, 402, "text/plain", "payment required")
                else -> send(exchange, 404, "text/plain", "not found")
            }
        } finally {
            exchange.close()
        }
    }

    /** The tickets of [deviceId]: the fields the bridge's fetchTicket takes, with the ticket page's URL. */
    fun tickets(records: List<JsonObject>, deviceId: String?) = buildJsonObject {
        put("tickets", buildJsonArray {
            records.filter { deviceId != null && it.str("deviceId") == deviceId }.forEach { r ->
                add(buildJsonObject {
                    for (key in listOf("id", "name", "info", "price")) put(key, JsonPrimitive(r.str(key) ?: ""))
                    put("timeBought", JsonPrimitive(localTime(r.str("purchasedAt"))))
                    put("timeValidStart", JsonPrimitive(localTime(r.str("validFrom"))))
                    put("timeValidEnd", JsonPrimitive(localTime(r.str("validUntil"))))
                    put("loadUrl", JsonPrimitive(ticketUrl(r.str("id"))))
                })
            }
        })
    }

    /** The time as the shop page writes it: ISO local date-time (the bridge reads it in the device's zone). */
    private fun localTime(iso: String?): String =
        iso?.let { java.time.OffsetDateTime.parse(it).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime().toString() } ?: ""

    private fun ticketHtml(r: JsonObject): String =
        "<html><body><h1>${esc(r.str("name"))}</h1><p>${esc(r.str("info"))}</p><p>${esc(r.str("price"))}</p>" +
            "<p>Valid ${esc(r.str("validFrom"))} – ${esc(r.str("validUntil"))}</p><p>Ticket ${esc(r.str("id"))}</p></body></html>"

    private fun page(): String = """<!DOCTYPE html>
<html><head><title>Ticket shop</title><meta name="viewport" content="width=device-width"></head>
<body><h1>Ticket shop</h1><ul id="products">
<li>Single ticket, 2.90 EUR <button onclick="buy('single', 'Single ticket', '2.90 EUR')">Buy</button></li>
<li>Day ticket, 7.90 EUR <button onclick="buy('day', 'Day ticket', '7.90 EUR')">Buy</button></li>
</ul><p id="status"></p>
<script>
var bridge = window.WebViewTicketing;
var deviceId = bridge.getValue('spfDeviceId');
if (!deviceId) { deviceId = 'device-' + Math.floor(Math.random() * 1e9); bridge.putValue('spfDeviceId', deviceId); }
fetch('tickets?deviceId=' + encodeURIComponent(deviceId)).then(function (r) { return r.json(); }).then(function (d) {
  d.tickets.forEach(function (t) {
    bridge.fetchTicket(t.loadUrl, null, t.id, t.name, t.info, t.price, t.timeBought, t.timeValidStart, t.timeValidEnd);
  });
});
var orders = {};
function buy(product, name, price) {
  var ref = product + '-' + Date.now();
  orders[ref] = {product: product, name: name, price: price};
  bridge.pay(ref, 'card', JSON.stringify({product: product, price: price, deviceId: deviceId}));
}
window.TicketingCallbacks = {};
TicketingCallbacks.onPaymentResult = function (ref, ok, error) {
  document.getElementById('status').textContent = ok ? 'Paid' : 'Payment failed: ' + error;
  if (ok) fetch('order', {method: 'POST', body: JSON.stringify({ref: ref, deviceId: deviceId})});
};
</script></body></html>"""

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun esc(s: String?) = (s ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.content

    companion object {
        /** The ticket page of ticket [id], served on the stand-in's HTTPS port. */
        fun ticketUrl(id: String?) = "https://127.0.0.1:${de.talnolor.standin.StandInServer.HTTPS_PORT}/ticketshop/ticket/$id"
    }
}
