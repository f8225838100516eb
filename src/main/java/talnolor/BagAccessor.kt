package talnolor

import de.talnolor.data.SegmentStyle

/** Reads and writes the optional plain members of a stored JSON object (Params): a missing or null member reads as null. */
object BagAccessor {
    @JvmStatic
    fun put(params: Params, key: String, value: String?) = params.addProperty(key, value)

    @JvmStatic
    fun putString(params: Params, key: String, value: String?) = params.addProperty(key, value)

    @JvmStatic
    fun putLocation(params: Params, key: String, value: String?) = params.addProperty(key, value)

    @JvmStatic
    fun getString(params: Params, key: String): String? = params.getString(key)

    @JvmStatic
    fun getStyle(params: Params, key: String): SegmentStyle? =
        params.get(key)?.takeUnless { it.isJsonNull }?.let { TalnolorJsonCodec.gson.fromJson(it, SegmentStyle::class.java) }
}
