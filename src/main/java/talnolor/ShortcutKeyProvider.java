package talnolor;

/** The key a shortcut candidate is kept under (the serialized request); null: no candidate. */
public interface ShortcutKeyProvider {
    String getKey();
}
