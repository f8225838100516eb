package talnolor;

import android.os.Handler;

/** Holds the Handler that HandlerCallback sends its results to as messages. */
public class HandlerHolder {
    public Handler handler;
}
