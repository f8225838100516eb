package talnolor;

import de.talnolor.positioning.GeoPositioning;

import java.util.concurrent.TimeUnit;

/**
 * Accepts only positions whose fix is not older than a maximum age.
 */
public final class AgeConstraint implements LocationServiceRequest.Filter {

    /**
     * A current position: the fix was taken in the last 30 seconds.
     */
    public static final AgeConstraint NOW = new AgeConstraint(TimeUnit.SECONDS.toMillis(30));

    public final long maxAgeMillis;

    public AgeConstraint(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public boolean accepts(GeoPositioning positioning) {
        long age = System.currentTimeMillis() - positioning.getTimestamp().getTimeMillis();
        return age <= maxAgeMillis;
    }
}
