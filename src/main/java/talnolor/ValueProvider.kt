package talnolor

import android.content.Context
import android.os.Bundle

/** Gives a value under its [key] (e.g. a screen or a token that another module asks for). */
interface ValueProvider<T> {
    val key: String

    suspend fun getValue(context: Context, extras: Bundle?): T?
}
