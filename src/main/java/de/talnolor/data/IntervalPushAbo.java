package de.talnolor.data;

import talnolor.ConnectionRequest;

/**
 * A commuter alarm: the push server watches every connection of a request within a daily time
 * interval on the selected weekdays.
 */
public class IntervalPushAbo extends PushAbo implements talnolor.ReqParamsPushAbo {
    private final ConnectionRequest reqParams;

    public IntervalPushAbo(ConnectionRequest reqParams) {
        this.reqParams = reqParams;
    }

    public ConnectionRequest getReqParams() {
        return reqParams;
    }

    /** The start of the watched interval: the request's time. */
    public DepartureFilter getIntervalBegin() {
        return reqParams.getTime();
    }

    /** The end of the watched interval: the request's time plus its duration; null without a duration. */
    public DepartureFilter getIntervalEnd() {
        return reqParams.getTime() != null && reqParams.duration > 0 ? reqParams.getTime().withOffset(reqParams.duration) : null;
    }

    @Override
    public String getType() {
        return "IVL";
    }

    @Override
    public String getDescription() {
        Location from = reqParams.getOrigin();
        Location to = reqParams.getTargetLocation();
        return (from != null ? from.getName() : "") + " → " + (to != null ? to.getName() : "");
    }
}
