/*
 * Resolves element names of a serial descriptor to indices for the JSON format, falling back to a
 * per-descriptor name map that is built once and then kept in the format's cache.
 */
package talnolor

import java.util.concurrent.ConcurrentHashMap

internal val JSON_NAME_MAP_KEY = JsonCache.JsonCacheKey<Map<String, Int>>()

/**
 * On a cache miss, builds the map and stores it in the descriptor's subcache, creating that
 * subcache with capacity 2 if absent; later calls return the cached map.
 */
internal fun SerialDescriptor.getJsonNameMap(json: JsonFormat): Map<String, Int> {
    val cache = json.cache
    val obj = cache.get(this, JSON_NAME_MAP_KEY)
    if (obj == null) {
        val jsonNameMap = buildJsonNameMap(json)
        var subcache = cache.map[this]
        if (subcache == null) {
            subcache = ConcurrentHashMap<JsonCache.JsonCacheKey<*>, Any>(2)
            cache.map[this] = subcache
        }
        subcache[JSON_NAME_MAP_KEY] = jsonNameMap
        return jsonNameMap
    }
    return obj
}

internal fun SerialDescriptor.getElementIndex(name: String, json: JsonFormat): Int {
    checkNamesEnabled(json)
    val index = getElementIndex(name)
    // Here -3 marks an unknown name; the alternative-name map is consulted only when the
    // configuration enables useAlternativeNames, and a miss there also yields -3.
    if (index == -3) {
        if (json.configuration.useAlternativeNames) {
            return getJsonNameMap(json)[name] ?: -3
        }
        return -3
    }
    return index
}

internal fun SerialDescriptor.getElementIndexOrThrow(name: String, json: JsonFormat, suffix: String): Int {
    val index = getElementIndex(name, json)
    if (index != -3) {
        return index
    }
    // For descriptor "Foo" and name "bar" the message reads: Foo does not contain element with
    // name 'bar', followed by the suffix.
    throw JsonException(serialName + " does not contain element with name '" + name + "'" + suffix)
}

private fun SerialDescriptor.checkNamesEnabled(json: JsonFormat) {
    if (kind == SerialKindObject) {
        // the configuration is only read here, no option of it is used
        json.configuration
    }
}
