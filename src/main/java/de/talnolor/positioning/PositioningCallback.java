package de.talnolor.positioning;

/**
 * Receives the results of a location request ({@link talnolor.LocationServiceRequest}) started on a
 * {@link LocationService}.
 */
public interface PositioningCallback {

    /**
     * Why a request ended without a position.
     */
    enum ErrorType {
        /** The service stopped while the request was running. */
        SERVICE_DISCONNECTED,
        /** The app may not read the position. */
        PERMISSION_DENIED,
        /** No location provider is switched on. */
        PROVIDER_DISABLED
    }

    void onLocationFound(GeoPositioning geoPositioning);

    void onTimeout();

    void onError(ErrorType errorType);
}
