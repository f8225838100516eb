/*
 * Abstract adapter pair: read builds a T from a JsonReader, and write emits a T to a JsonWriter.
 */
package talnolor;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public abstract class JsonTypeAdapter<T> {

    public abstract T read(JsonReader jsonReader) throws MalformedURLException, UnknownHostException;

    public abstract void write(JsonWriter jsonWriter, T t) throws IOException;
}
