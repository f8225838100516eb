/*
 * Type adapter factory driven by a JsonAdapter annotation on the requested raw type. The
 * annotation's value class is instantiated through the constructor helper, and the resulting
 * object becomes a JsonTypeAdapter according to what it implements. Unless nullSafe is false, the
 * result is wrapped for null handling.
 */
package talnolor;

public final class JsonAdapterFactory implements TypeAdapterFactory {

    public final ConstructorConstructor gson;


    public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.gson = constructorConstructor;
    }


    public static JsonTypeAdapter createAdapter(ConstructorConstructor constructorConstructor, Converter converter, TypeToken typeToken, JsonAdapter jsonAdapter) {
        Class adapterClass = jsonAdapter.value();
        Object create = constructorConstructor.get(new TypeToken<>(adapterClass)).construct();
        boolean nullSafe = jsonAdapter.nullSafe();
        JsonTypeAdapter typeAdapter;
        // Checks run in order. A ready adapter is used as is, and a factory is asked to create an
        // adapter for the token. A serializer, a deserializer, or an object that is both is
        // wrapped in a DelegatingTypeAdapter; anything else is rejected.
        if (create instanceof JsonTypeAdapter) {
            typeAdapter = (JsonTypeAdapter) create;
        } else if (create instanceof TypeAdapterFactory) {
            typeAdapter = ((TypeAdapterFactory) create).create(converter, typeToken);
        } else {
            boolean isSerializer = create instanceof JsonSerializer;
            if (!isSerializer && !(create instanceof JsonDeserializer)) {
                throw new IllegalArgumentException("Invalid attempt to bind an instance of " + create.getClass().getName() + " as a @JsonAdapter for " + typeToken.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
            }
            JsonSerializer jsonSerializer = isSerializer ? (JsonSerializer) create : null;
            JsonDeserializer jsonDeserializer = create instanceof JsonDeserializer ? (JsonDeserializer) create : null;
            typeAdapter = new DelegatingTypeAdapter<>(jsonSerializer, jsonDeserializer, converter, typeToken, null, nullSafe);
            // nullSafe was already passed to the delegating adapter, so it is cleared to avoid
            // wrapping twice.
            nullSafe = false;
        }
        // A factory that returns null yields null, left unwrapped.
        return (typeAdapter != null && nullSafe) ? new NullSafeTypeAdapter(typeAdapter) : typeAdapter;
    }


    @Override
    public final <T> JsonTypeAdapter<T> create(Converter converter, TypeToken<T> typeToken) {
        // Types that lack the annotation get null.
        JsonAdapter jsonAdapter = typeToken.rawType.getAnnotation(JsonAdapter.class);
        return jsonAdapter == null ? null : createAdapter(this.gson, converter, typeToken, jsonAdapter);
    }
}
