/*
 * Returns true only when the REQUEST_NOW_BUTTON_SHOW setting is on (default true) and the request
 * is non-null with a requestTime; any other argument type fails the cast.
 */
package talnolor;

import kotlin.jvm.functions.Function1;
import de.talnolor.app.MainConfig;

public final class RequestNowButtonPredicate implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        RequestParams2 request = (TalnolorStationRequest) obj;
        return Boolean.valueOf(MainConfig.instance.getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && request != null && request.requestTime != null);
    }
}
