/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value straight to
 * that function.
 */
package talnolor

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.functions.Function1

class ObserverFunctionAdapter<T>(val function: Function1<T, *>) : Observer<T>, FunctionAdapter {
    @Override
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    @Override
    override fun equals(other: Any?): Boolean {
        // Equality and hash follow the wrapped function, so two adapters around equal functions
        // compare equal; anything that isn't an Observer FunctionAdapter is unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function.equals(other.getFunctionDelegate())
        }
        return false
    }

    @Override
    override fun hashCode(): Int {
        return function.hashCode()
    }

    @Override
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
