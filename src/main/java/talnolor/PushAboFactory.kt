package talnolor

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo

/**
 * Builds the abos the details screen subscribes: a trip alarm for a connection, or a commuter
 * alarm for its request starting at the connection's departure. Null when the connection lacks
 * what the push server needs to find it again.
 */
object PushAboFactory {

    @JvmStatic
    fun createConnectionAbo(context: Context?, connection: Connection2, params: RequestParams2?): ConnectionPushAbo? {
        if (connection.routeId == null) {
            return null
        }
        return ConnectionPushAbo(connection, params as? ConnectionRequest)
    }

    @JvmStatic
    fun createIntervalAbo(context: Context, connection: Connection2, params: RequestParams2?, searchId: String?): IntervalPushAbo? {
        if (params !is ConnectionRequest || params.origin == null || params.targetLocation == null) {
            return null
        }
        val request = ConnectionRequest(params)
        request.setRequestTime(connection.attributes.withTime(connection.departure.departureTime), false)
        return IntervalPushAbo(request)
    }
}
