// The JSON tree names the files use, joined to Gson's tree (com.google.gson): Params is a
// JsonObject, JsonList a JsonArray; the extension functions give its members the names and
// argument orders the callers use.
package talnolor

import com.google.gson.JsonObject
import java.io.Reader

typealias Params = com.google.gson.JsonObject
typealias JsonElement = com.google.gson.JsonElement
typealias JsonArray = com.google.gson.JsonArray
typealias JsonList = com.google.gson.JsonArray
typealias JsonPrimitive = com.google.gson.JsonPrimitive
typealias JsonNull = com.google.gson.JsonNull

/** Gson's JsonParser under the call form the files use. */
object JsonParser {
    @JvmStatic
    fun parse(reader: Reader): JsonElement = com.google.gson.JsonParser.parseReader(reader)
}

fun JsonElement.asParams(): Params = asJsonObject

fun JsonElement?.asString(): String = this!!.asString
fun JsonElement?.asInt(): Int = this!!.asInt
fun JsonElement?.asBoolean(): Boolean = this!!.asBoolean
fun JsonArray?.size(): Int = this!!.size()
operator fun JsonArray?.get(index: Int): JsonElement = this!![index]

fun JsonObject.put(key: String, value: JsonElement?) = add(key, value)
fun JsonObject.putString(key: String, value: String?) = addProperty(key, value)
fun JsonObject.addString(key: String, value: String?) = addProperty(key, value)
fun JsonObject.putBoolean(key: String, value: Boolean?) = addProperty(key, value)
fun JsonObject.addBoolean(key: String, value: Boolean?) = addProperty(key, value)
fun JsonObject.putNumber(value: Number?, key: String) = addProperty(key, value)
fun JsonObject.addNumber(value: Number?, key: String) = addProperty(key, value)
fun JsonObject.putInt(value: Number?, key: String) = addProperty(key, value)

fun JsonObject.getElement(key: String): JsonElement? = get(key)
fun JsonObject.getValue(key: String): Params = getAsJsonObject(key)
fun JsonObject.getValueOrNull(key: String): JsonElement? = get(key)
fun JsonObject.getPrimitive(key: String): JsonPrimitive? = getAsJsonPrimitive(key)
fun JsonObject.getArray(key: String): JsonArray? = getAsJsonArray(key)
fun JsonObject.getObject(key: String): Params? = getAsJsonObject(key)
fun JsonObject.getString(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

/** The object's members as a live map: removing from it removes from the object. */
val JsonObject.members: MutableMap<String, JsonElement> get() = asMap()
val JsonObject.values: MutableMap<String, JsonElement> get() = asMap()

/** A connection read from its stored JSON tree. */
typealias ParamsHolder = JsonConnection

val JsonElement?.asInt: Int get() = this!!.asInt
val JsonElement?.asBoolean: Boolean get() = this!!.asBoolean
