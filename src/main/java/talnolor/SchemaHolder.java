package talnolor;

/**
 * Hosts the available schema implementations and enables automatic switching
 * between different implementations based on the available Protobuf libraries
 * on the classpath.
 */
public final class SchemaHolder {
    public static final FullSchema fullSchema = getSchemaForFullRuntime();

    public static final LiteSchema liteSchema = new LiteSchema();

    private static FullSchema getSchemaForFullRuntime() {
        try {
            Class<?> clazz =
                    Class.forName("com.google.crypto.tink.shaded.protobuf.MapFieldSchemaFull");
            return (FullSchema) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
