package talnolor

import com.google.gson.Gson

/** The app's JSON reader for data the web pages hand over (Gson). */
class JsonConverter private constructor() {
    private val gson = Gson()

    fun <T> fromJson(type: Class<T>, json: String): T? = gson.fromJson(json, type)

    companion object {
        private val instance = JsonConverter()

        @JvmStatic
        fun getInstance(): JsonConverter = instance
    }
}
