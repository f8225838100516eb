package talnolor;

/** The contract of a listener told a yes/no result; HandlerCallback passes the result on to a Handler. */
public interface ListenerContract {

    interface Listener {
        void onResult(boolean fine);
    }
}
