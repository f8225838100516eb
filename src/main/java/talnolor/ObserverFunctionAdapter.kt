package talnolor

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.functions.Function1

class ObserverFunctionAdapter(val function: Function1<in Any?, *>) : Observer<Any?>, FunctionAdapter {
    @Override
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    @Override
    override fun equals(other: Any?): Boolean {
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
