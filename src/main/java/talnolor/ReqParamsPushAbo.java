package talnolor;

/** An abo that watches the connections of a request (the commuter alarm). */
public interface ReqParamsPushAbo {
    ConnectionRequest getReqParams();
}
