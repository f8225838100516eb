package talnolor

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataAdapter<T>(val function: Function1<T?, Unit>) : Observer<T>,
        FunctionAdapter {
    override fun onChanged(t: T?) = function(t)
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun hashCode() = function.hashCode()
}
