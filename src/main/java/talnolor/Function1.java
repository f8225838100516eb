package talnolor;

/**
 * A function of one argument. The result type comes from Function.
 */
public interface Function1<P1, R> extends Function<R> {
    /**
     * Invokes the function with the specified argument.
     */
    R invoke(P1 p1);
}
