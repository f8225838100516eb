package talnolor;

import java.io.IOException;

/**
 * @param <TValue> type of field value.
 * @param <TContext> type of context.
 */
public interface ValueWriter<TValue, TContext> {

    void write(TValue value, TContext context) throws IOException;
}
