package talnolor;

/** Makes what a shortcut candidate shows: its {@link ShortcutPayload}. */
public interface PayloadProvider {
    ShortcutPayload createPayload();
}
