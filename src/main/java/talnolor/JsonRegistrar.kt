package talnolor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** Holds the JSON format built from the configuration last registered ([JsonSettings]). */
object JsonRegistrar {
    var json: Json = Json
        private set

    fun register(configure: (JsonBuilder) -> Unit?) {
        json = Json { configure(this) }
    }
}
