package talnolor;

/**
 * A thread-local variable whose initial value is false.
 */
public final class BooleanThreadLocal extends ThreadLocal {
    @Override
    public Object initialValue() {
        return Boolean.FALSE;
    }
}
