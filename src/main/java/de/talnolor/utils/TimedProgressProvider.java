package de.talnolor.utils;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.StopOver;

/**
 * Progress along the route from the clock: between a stop's departure and the next stop's arrival
 * the vehicle is taken to move evenly. A progress the server sent stays when it is to be used.
 */
public class TimedProgressProvider extends ProgressProvider {

    public TimedProgressProvider(boolean useServerProgress) {
        super(useServerProgress);
    }

    @Override
    public synchronized void update() {
        if (useServerProgress && progress >= 0) {
            return;
        }
        int now = new DepartureFilter().getValue() - baseProgress;
        int result = LAST_INDEX;
        int previous = -1;
        int previousIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof StopOver)) {
                continue;
            }
            StopOver stop = (StopOver) items.get(i);
            int arrival = stop.getCurrentArrivalTime() >= 0 ? stop.getCurrentArrivalTime() : stop.getCurrentDepartureTime();
            int departure = stop.getCurrentDepartureTime() >= 0 ? stop.getCurrentDepartureTime() : arrival;
            if (arrival < 0 || now < arrival) {
                if (previous >= 0 && arrival > previous && now >= previous) {
                    result = scale(previousIndex) + (now - previous) * (scale(i) - scale(previousIndex)) / (arrival - previous);
                }
                break;
            }
            result = scale(i);
            previous = departure;
            previousIndex = i;
            if (now < departure) {
                break;
            }
        }
        progress = result;
    }
}
