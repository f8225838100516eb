package talnolor;

public abstract class AbstractMessageSource<MessageType extends Message> implements MessageSource<MessageType> {

    // Runs the StartupInit setup when this class is loaded
    static {
        StartupInit.init();
    }
}
