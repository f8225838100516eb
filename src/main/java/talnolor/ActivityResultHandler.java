package talnolor;

/** Receives the result of an activity (the granted permissions). */
public interface ActivityResultHandler {
    void onActivityResult(Object obj);
}
