/*
 * Converts one type between JSON and objects. It uses tree-based hooks when they are given and
 * otherwise falls back to a delegate adapter fetched lazily from the Converter. read parses the
 * input into a JsonTree and hands it to the deserializer, and write asks the serializer for a tree
 * and writes that tree with the JSON element adapter. The nested ValueReader lets those hooks turn
 * sub-trees back into values through the same Converter. AdapterFactory decides, for each
 * requested type, whether to build such an adapter.
 */
package talnolor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

@SuppressWarnings("unchecked")
public final class DelegatingTypeAdapter<T> extends BaseTypeAdapter<T> {

    public final Converter gson;
    /**
     * delegate() fills this on first use; volatile makes a value stored by one thread visible to
     * the others.
     */
    public volatile ValueAdapter<T> delegate;
    public final ValueAdapterFactory factory;
    public final boolean nullSafe;
    public final TreeDeserializer<T> deserializer;
    public final TreeSerializer<T> serializer;
    public final TypeDescriptor<T> typeToken;
    /**
     * One reader per adapter, passed into every serializer and deserializer call so hooks can read
     * nested values.
     */
    public final DelegatingTypeAdapter<T>.ValueReader reader = new ValueReader();

    public DelegatingTypeAdapter(TreeSerializer<T> serializer
                    , TreeDeserializer<T> deserializer, Converter gson, TypeDescriptor<T> type
                    , ValueAdapterFactory factory, boolean nullSafe) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = type;
        this.factory = factory;
        this.nullSafe = nullSafe;
    }

    @Override
    public final T read(final JsonInput in) throws MalformedURLException, UnknownHostException {
        TreeDeserializer<T> deserializer = this.deserializer;
        // Without a deserializer the delegate does the whole read, including any null handling.
        if (deserializer == null) {
            return delegate().read(in);
        }
        JsonTree value = TreeParser.parse(in);
        // With nullSafe set, a JSON null gives a null result and the deserializer is never called.
        if (nullSafe && value instanceof JsonTreeNull) return null;
        return (T) deserializer.deserialize(value, typeToken.type, this.reader);
    }

    @Override
    public final void write(JsonOutput out, T value) throws IOException {
        TreeSerializer<T> serializer = this.serializer;
        if (serializer == null) {
            delegate().write(out, value);
            return;
        }
        // Mirrors read: with nullSafe set, a null value is written as JSON null without calling
        // the serializer.
        if (nullSafe && value == null) {
            out.writeNull();
            return;
        }
        JsonTree tree = serializer.serialize(value, typeToken.type, this.reader);
        ElementAdapters.JSON_ELEMENT.write(out, tree);
    }

    /**
     * When a serializer exists this adapter is its own serialization path; otherwise the delegate,
     * which does the actual writing, is returned.
     */
    @Override
    public final ValueAdapter<T> serializationDelegate() {
        if (this.serializer != null) {
            return this;
        } else {
            return delegate();
        }
    }

    public final ValueAdapter<T> delegate() {
        ValueAdapter<T> current = this.delegate;
        // The lookup passes this adapter's factory and type to the Converter, and the result is
        // cached so later calls skip it.
        if (current == null) {
            current = this.gson.getDelegateAdapter(this.factory, this.typeToken);
            this.delegate = current;
        }
        return current;
    }

    public final class ValueReader {
        public final <R> R readValue(JsonTree value, Type type) {
            Converter gson = DelegatingTypeAdapter.this.gson;
            TypeDescriptor typeToken = new TypeDescriptor<>(type);
            // A null tree reads as null; otherwise the tree is wrapped as input and read with the
            // Converter's handling for the given type.
            return value == null ? null : (R) gson.read(new TreeInput(value), typeToken);
        }
    }

    public static final class AdapterFactory implements ValueAdapterFactory {

        public final TreeSerializer<?> serializer;
        public final TreeDeserializer<?> deserializer;
        public final TypeDescriptor<?> typeToken;
        public final boolean nullSafe;
        public final Class<?> hierarchyType;

        /**
         * The single handler acts as the deserializer and, if it also implements TreeSerializer,
         * as the serializer; hierarchyType is left null, so matching goes through typeToken.
         */
        public AdapterFactory(TreeDeserializer handler, TypeDescriptor type, boolean nullSafe) {
            TreeSerializer<?> serializer = null;
            if (handler instanceof TreeSerializer) {
                serializer = (TreeSerializer<?>) handler;
            }
            this.serializer = serializer;
            this.deserializer = handler;
            this.typeToken = type;
            this.nullSafe = nullSafe;
            this.hierarchyType = null;
        }

        @Override
        public final <T> ValueAdapter<T> create(final Converter gson, final TypeDescriptor<T> type) {
            boolean matched;
            TypeDescriptor<?> typeToken = this.typeToken;
            if (typeToken != null) {
                // A match is an equal type token or, when nullSafe is set, a token whose type is
                // the requested raw class: a token holding List.class matches a request for
                // List<String> only in the nullSafe case.
                matched = typeToken.equals(type)
                                || nullSafe && typeToken.type == type.rawType;

            } else {
                Class<? super T> rawType = type.rawType;
                matched = hierarchyType.isAssignableFrom(rawType);
            }
            // Types that do not match get null instead of an adapter.
            if (!matched) return null;

            // Every adapter built here is created null-safe, whatever this factory's own nullSafe
            // flag says.
            return (ValueAdapter<T>) new DelegatingTypeAdapter<T>(
                 (TreeSerializer<T>) serializer
                , (TreeDeserializer<T>) deserializer
                , gson, type, this, true
            );
        }
    }
}
