/*
 * Extension functions that store typed objects in an Android Bundle by wrapping them in parcelable
 * holders and read them back. Writers wrap the value with its serializer in a JsonParcel payload,
 * or wrap request parameters in a RequestParamParcel. Readers unwrap the same key and either cast
 * a payload that carries the object or decode a payload that carries JSON text. The Location,
 * Location list and Product helpers fix the kotlinx serializer so callers pass only a key.
 */
package de.talnolor.utils

import android.os.Bundle

import de.talnolor.data.Location
import de.talnolor.data.Product

import kotlinx.serialization.builtins.ListSerializer
import talnolor.Converter
import talnolor.JsonSerializer
import kotlinx.serialization.json.Json
import talnolor.RequestParams2
import talnolor.UnknownPayloadException

/**
 * Reads whatever payload JsonParcel holds under the key. Object-carrying payloads are cast to T
 * unchecked, and a FromBundle payload has its json decoded with the given Converter into T's
 * class. A missing key yields null, and any other payload type throws UnknownPayloadException.
 */
inline fun <reified T> Bundle.getGsonParcelable(
    key: String,
    deserializer: Converter
): T? {
    val jsonParcel = getParcelable<JsonParcel>(key)

    return when (val content = jsonParcel?.content) {
        is JsonParcel.Payload.FromGsonable<*> -> {
            @Suppress("UNCHECKED_CAST")
            content.data as T
        }
        is JsonParcel.Payload.FromSerializableX<*> -> {
            @Suppress("UNCHECKED_CAST")
            content.data as T
        }
        is JsonParcel.Payload.FromBundle -> {
            deserializer.fromJson(content.json, T::class.java)
        }
        null -> null
        else -> throw UnknownPayloadException()
    }
}

inline fun <reified T> Bundle.getJsonXParcelable(key: String, serializer: JsonSerializer<T>): T? {
    val jsonParcel = getParcelable<JsonParcel>(key)

    return when (val content = jsonParcel?.content) {
        is JsonParcel.Payload.FromGsonable<*> -> content.data as T
        is JsonParcel.Payload.FromSerializableX<*> -> content.data as T
        is JsonParcel.Payload.FromBundle -> {
            // A FromBundle payload without JSON text yields null rather than an exception.
            content.json?.let { Json.decodeFromString(serializer, it) }
        }
        null -> null
        else -> throw UnknownPayloadException()
    }
}

fun Bundle.getLocation(key: String): Location? {
    return getJsonXParcelable(key, Location.serializer())
}

fun Bundle.getLocationList(key: String): List<Location>? {
    return getJsonXParcelable(key, ListSerializer(Location.serializer()))
}

fun Bundle.getProduct(key: String): Product? {
    return getJsonXParcelable(key, Product.serializer())
}

fun <T: RequestParams2> Bundle.getRequestParams(key: String): T? {
    val requestParamParcel = getParcelable<RequestParamParcel>(key)
    return requestParamParcel?.params as T?
}

/**
 * Returns the same Bundle so calls can be chained; the typed put wrappers below discard that
 * result.
 */
fun <T> Bundle.putGsonParcelable(key: String, o: T, serializer: Converter): Bundle {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromGsonable(o, serializer)))
    return this
}

fun <T> Bundle.putJsonXParcelable(key: String, o: T, serializer: JsonSerializer<T>): Bundle {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(o, serializer)))
    return this
}

fun Bundle.putLocation(key: String, location: Location) {
    putJsonXParcelable(key, location, Location.serializer())
}

fun Bundle.putLocationList(key: String, locationList: List<Location>) {
    putJsonXParcelable(key, locationList, ListSerializer(Location.serializer()))
}

fun Bundle.putProduct(key: String, product: Product) {
    putJsonXParcelable(key, product, Product.serializer())
}

fun <T: RequestParams2> Bundle.putRequestParams(key: String, params: T?): Bundle {
    // A null params stores a null parcelable under the key, so getRequestParams then returns null.
    putParcelable(key, if (params != null) RequestParamParcel(params) else null)
    return this
}
