package talnolor;

/**
 * The request a home-screen shortcut runs, as the shortcut editor names it: type 1 a station board
 * request ({@link #params}), type 2 a connection request ({@link #connectionRequest}, also in {@link #params}).
 */
public final class ShortcutData {
    public final int type;
    public final RequestParams2 params;
    public final ConnectionRequest connectionRequest;

    public ShortcutData(ConnectionRequest request) {
        this.type = 2;
        this.params = request;
        this.connectionRequest = request;
    }

    public ShortcutData(TalnolorStationRequest request) {
        this.type = 1;
        this.params = request;
        this.connectionRequest = null;
    }
}
