package talnolor

import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import talnolor.server.PushSubscriptionMethods
import java.net.InetSocketAddress

/** The push tests' shared set-up: the push server's subscription methods on a free port, the app's HCI client pointed at them. */
class PushServerRule : ExternalResource() {
    val server = PushSubscriptionMethods()
    private lateinit var http: HttpServer

    override fun before() {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/hci") { exchange ->
            val out = server.answerRequest(String(exchange.requestBody.readAllBytes())).toByteArray()
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.write(out)
            exchange.close()
        }
        http.start()
        HciClientConfig.serverUrl = "http://127.0.0.1:${http.address.port}/hci"
    }

    override fun after() {
        http.stop(0)
        HciClientConfig.serverUrl = null
    }

    companion object {
        /** A trip alarm's connection from Alpha to Beta, as the server sends connections. */
        const val CONNECTION_JSON =
            """{"depSt":{"location":{"name":"Alpha"},"departureTime":480},"arrSt":{"location":{"name":"Beta"},"arrivalTime":530},""" +
                """"checksum":"c1","checksumAnyDay":"a1","recKey":"R1","dur":50,"ecoValue":0,"sotAllowed":false,"msg":[],"cs":[]}"""

        /** Lets background work finish and the main thread run what it posted, until [check] holds. */
        fun settle(check: () -> Boolean) = idleUntil(check)
    }
}
