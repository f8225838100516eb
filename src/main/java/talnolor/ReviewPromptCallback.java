package talnolor;

/** Told when the smart-review database has been opened for writing. */
public interface ReviewPromptCallback {
    void onDatabaseOpened();
}
