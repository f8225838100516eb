package talnolor

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/** The kotlinx JSON format the app stores its serializable data classes in. */
object JsonFormats {
    @JvmField
    val format = Format(Json { ignoreUnknownKeys = true })

    class Format(val json: Json) {
        fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T = json.decodeFromString(deserializer, string)

        fun <T> encode(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)
    }
}

/** The kotlinx Json that a connection's tariff is stored with: the app's one format. */
object TariffJson {
    @JvmField
    val json: Json = JsonFormats.format.json
}
