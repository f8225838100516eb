package talnolor;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Location;

/**
 * The input of the tariff search screen: start, destination, date (null: now) and the tariff
 * context the search is made in.
 */
public class TariffSearchState {
    public final MutableLiveData<Location> start = new MutableLiveData<>();
    public final MutableLiveData<Location> target = new MutableLiveData<>();
    public final MutableLiveData<DepartureFilter> date = new MutableLiveData<>();
    public String requestParams;

    public TariffSearchState(String requestParams) {
        this.requestParams = requestParams;
    }

    public MutableLiveData<Location> getOrigin() {
        return start;
    }

    public MutableLiveData<Location> getDestination() {
        return target;
    }

    public MutableLiveData<DepartureFilter> getDate() {
        return date;
    }

    public MutableLiveData<DepartureFilter> getRequestTime() {
        return date;
    }

    public String getTariffContext() {
        return requestParams;
    }
}
