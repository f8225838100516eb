/*
 * Serializable pair of a request key and optional payload, with serialVersionUID 4096.
 */
package talnolor

import java.io.Serializable

data class LocationResultTarget(val requestKey: String, val payload: Serializable?) :
    Serializable {
    companion object {
        const val serialVersionUID = 1024L * 4
    }
}
