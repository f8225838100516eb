package talnolor;

import java.io.Closeable;

/**
 * A {@link Closeable} implementation that does nothing.
 */
public final class NoOpCloseable implements Closeable {

    public static final NoOpCloseable EMPTY = new NoOpCloseable();

    @Override
    public void close() {

    }
}
