package talnolor;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
/**
 * Function taking a {@link Throwable}; subclasses handle the error.
 */
public abstract class ErrorConsumer implements Function1<Throwable, Unit> {

    public abstract void handleError(Throwable error);

}
