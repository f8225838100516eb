/*
 * Lite protocol-buffer message with two fields: an int version (field 1) and a bytes key-value
 * payload (field 3). One default instance is registered with LiteMessage when the class loads and
 * serves as the prototype for builders and parsing. The LiteMessage runtime calls dynamicMethod to
 * obtain the schema description, new instances, builders and a shared parser that is created on
 * first use.
 */
package talnolor;

public final class KeyValueMessage extends LiteMessage<KeyValueMessage, KeyValueMessage.KeyValueMessageBuilder> implements MessageAccessor {
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Created on first request in dynamicMethod; it is volatile so that the double-checked locking
     * there publishes a fully built parser to other threads.
     */
    private static volatile MessageSource<KeyValueMessage> PARSER;
    private int version_;
    /**
     * Starts as the empty Bytes value, so an unset payload reads as empty instead of null.
     */
    private Bytes keyValue_ = Bytes.EMPTY;
    private static final KeyValueMessage DEFAULT_INSTANCE = new KeyValueMessage();

    public static final class KeyValueMessageBuilder extends LiteMessage.Builder<KeyValueMessage, KeyValueMessageBuilder> implements MessageAccessor {
        public KeyValueMessageBuilder() {
            super(KeyValueMessage.getDefaultInstance());
        }
    }

    static {
        // Registration needs DEFAULT_INSTANCE to be already built, and it is, because its
        // initializer comes before this block in textual order.
        LiteMessage.registerDefault(KeyValueMessage.class, DEFAULT_INSTANCE);
    }

    public static KeyValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearVersion(KeyValueMessage keyValueMessage) {
        keyValueMessage.version_ = 0;
    }

    public static void setKeyValue(KeyValueMessage keyValueMessage, Bytes.Literal keyValue) {
        keyValueMessage.getClass();
        // The getClass call above throws NullPointerException for a null message before any
        // assignment happens.
        keyValueMessage.keyValue_ = keyValue;
    }

    public static KeyValueMessageBuilder newBuilder() {
        return (KeyValueMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyValueMessage parseFrom(Bytes data, StartupInit extensionRegistry) throws ProtocolBufferException {
        // Parsing uses the default instance as its prototype, so the result carries exactly these
        // two fields.
        return LiteMessage.parseMessage(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override
    public final Object dynamicMethod(LiteMessage.Operation operation) {
        // The case is picked by the operation's ordinal position, so reordering
        // LiteMessage.Operation would change which value each case returns.
        switch (operation.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Names the backing fields in field-number order, which links version_ and
                // keyValue_ to the runtime's schema.
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"version_", "keyValue_"});
            case 3:
                return new KeyValueMessage();
            case 4:
                return new KeyValueMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageSource<KeyValueMessage> messageSource = PARSER;
                if (messageSource == null) {
                    // The field is read again under the class lock, so two threads racing here
                    // still end up sharing one parser.
                    synchronized (KeyValueMessage.class) {
                        messageSource = PARSER;
                        if (messageSource == null) {
                            messageSource = new LiteMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = messageSource;
                        }
                    }
                }
                return messageSource;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final Bytes getKeyValue() {
        return this.keyValue_;
    }

    public final int getVersion() {
        return this.version_;
    }
}
