package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import talnolor.Converter

/**
 * Carries an object in a Bundle: in the same process as the object itself, written to a parcel as
 * its JSON text (through its Gson converter or its kotlinx serializer), which comes back as
 * [Payload.FromBundle].
 */
class JsonParcel(val content: Payload) : Parcelable {

    sealed class Payload {
        abstract fun toJson(): String?

        class FromGsonable<T>(val data: T, val converter: Converter) : Payload() {
            override fun toJson(): String? = converter.toJson(data)
        }

        class FromSerializableX<T>(val data: T, val serializer: KSerializer<T>) : Payload() {
            override fun toJson(): String? = Json.encodeToString(serializer, data)
        }

        class FromBundle(val json: String?) : Payload() {
            override fun toJson(): String? = json
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content.toJson())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonParcel> {
            override fun createFromParcel(source: Parcel) = JsonParcel(Payload.FromBundle(source.readString()))
            override fun newArray(size: Int) = arrayOfNulls<JsonParcel>(size)
        }
    }
}
