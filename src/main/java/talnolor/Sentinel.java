/*
 * Headers subtype that exposes one shared SentinelImpl instance as DEFAULT.
 */
package talnolor;

public interface Sentinel extends Headers {

    SentinelImpl DEFAULT = SentinelImpl.INSTANCE;

    final class SentinelImpl {
        public static final SentinelImpl INSTANCE = new SentinelImpl();
    }

}
