/*
 * Holder for a select clause: a value plus three Kotlin functions, block, transform and
 * onCancellation, which are returned unchanged by the SelectClauseInfo getters.
 */
package talnolor;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
public final class SelectClauseImpl<Q> implements SelectClauseInfo<Q> {

    public final Object value;

    public final Function3<Object, SelectHandle<?>, Object, Unit> block;

    public final Function3<Object, Object, Object, Object> transform;

    /**
     * Given a handle and two objects, returns the handler to call with a Throwable.
     */
    public final Function3<SelectHandle<?>, Object, Object, Function1<Throwable, Unit>> onCancellation;

    /**
     * Accepts wildcard-typed functions and stores them through unchecked casts to fixed
     * Object-based signatures. No check happens at runtime, so a mismatched argument type surfaces
     * only when a function is invoked.
     */
    public SelectClauseImpl(Object value, Function3<Object, ? super SelectHandle<?>, Object, Unit> block, Function3<Object, Object, Object, ? extends Object> transform, Function3<? super SelectHandle<?>, Object, Object, ? extends Function1<? super Throwable, Unit>> onCancellation) {
        this.value = value;
        this.block = (Function3<Object, SelectHandle<?>, Object, Unit>) (Function3) block;
        this.transform = (Function3<Object, Object, Object, Object>) transform;
        this.onCancellation = (Function3<SelectHandle<?>, Object, Object, Function1<Throwable, Unit>>) (Function3) onCancellation;
    }


    @Override
    public final Function3<Object, SelectHandle<?>, Object, Unit> getBlock() {
        return this.block;
    }


    @Override
    public final Object getValue() {
        return this.value;
    }


    @Override
    public final Function3<SelectHandle<?>, Object, Object, Function1<Throwable, Unit>> getOnCancellation() {
        return this.onCancellation;
    }


    @Override
    public final Function3<Object, Object, Object, Object> getTransform() {
        return this.transform;
    }
}
