/*
 * Bridges Gson's streaming API and tree-based callbacks. write turns a value into a JsonElement
 * through the serializer and streams it. read parses one whole value into a tree and hands it to
 * the deserializer. factory builds a TypeAdapterFactory for one exact class and fills whichever
 * side the given object lacks from Gson's next adapter for that type. Context lets the callbacks
 * read nested values through the owning Gson.
 */
package talnolor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * A Gson type adapter that goes through the JSON tree: values are written by a {@link Serializer}
 * and read by a {@link Deserializer}, each given a {@link Context} that reaches the owning Gson.
 */
public final class TreeAdapter<T> extends TypeAdapter<T> {
    public interface Serializer<T> {
        JsonElement serialize(T value, Type type, Context context);
    }

    public interface Deserializer<T> {
        T deserialize(JsonElement json, Type type, Context context);
    }

    public final Gson gson;
    private final Serializer<T> serializer;
    private final Deserializer<T> deserializer;
    private final TypeToken<T> typeToken;
    /**
     * One context per adapter, pointing back at it.
     */
    private final Context context = new Context(this);

    public TreeAdapter(Gson gson, Serializer<T> serializer, Deserializer<T> deserializer, TypeToken<T> typeToken) {
        this.gson = gson;
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.typeToken = typeToken;
    }

    /** A factory for the exact type {@code type}, with one object that is serializer, deserializer or both. */
    @SuppressWarnings("unchecked")
    public static TypeAdapterFactory factory(final Class<?> type, final Object adapter) {
        return new TypeAdapterFactory() {
            @Override
            public <X> TypeAdapter<X> create(Gson gson, TypeToken<X> token) {
                // Only the exact class matches; subclasses get null here, so Gson asks its other
                // factories.
                if (token.getRawType() != type) {
                    return null;
                }
                // The delegate is the adapter Gson would use without this factory; it is looked up
                // only when one side is missing.
                final TypeAdapter<X> delegate = adapter instanceof Serializer && adapter instanceof Deserializer
                        ? null : gson.getDelegateAdapter(this, token);
                return new TreeAdapter<X>(gson,
                        adapter instanceof Serializer ? (Serializer<X>) adapter
                                : (value, t, c) -> delegate.toJsonTree(value),
                        adapter instanceof Deserializer ? (Deserializer<X>) adapter
                                : (json, t, c) -> delegate.fromJsonTree(json), token);
            }
        };
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // Null never reaches the serializer; it is written as JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }
        JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
        // A serializer that returns null also yields JSON null.
        Streams.write(tree == null ? JsonNull.INSTANCE : tree, out);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        JsonElement tree = JsonParser.parseReader(in);
        // JSON null reads as null without calling the deserializer.
        if (tree.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(tree, typeToken.getType(), context);
    }

    /** What a serializer or deserializer may call back into. */
    public static final class Context {
        private final TreeAdapter<?> owner;

        Context(TreeAdapter<?> owner) {
            this.owner = owner;
        }

        public TreeAdapter<?> getOwner() {
            return owner;
        }

        public Object readValue(JsonElement json, Type type) {
            // Goes through the whole owning Gson, so nested values use whatever adapters it has
            // registered.
            return owner.gson.fromJson(json, type);
        }
    }
}
