/*
 * Chooses which LocationService the app uses. If Google Play services is available, a lazily
 * created ServicesLocationService singleton is returned; otherwise a FallbackLocationService
 * singleton is returned. getLocationService can instead wrap that default service in a
 * FixedLocationService at coordinates read from debug settings.
 */
package de.talnolor.positioning;

import android.content.Context;

import talnolor.DebugSettings;
import talnolor.FallbackLocationService;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import talnolor.ServicesLocationService;

public class LocationServiceFactory {

    public static LocationService getDefaultLocationService(Context context) {
        // A result of 0 is ConnectionResult.SUCCESS, meaning Play services is available.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
            Context applicationContext = context.getApplicationContext();
            // Created once under the class lock and then reused, whatever context later callers
            // pass.
            synchronized (ServicesLocationService.class) {
                if (ServicesLocationService.instance == null) {
                    ServicesLocationService.instance = new ServicesLocationService(applicationContext);
                }
            }
            return ServicesLocationService.instance;
        }
        Context applicationContext = context.getApplicationContext();
        synchronized (FallbackLocationService.class) {
            LocationService service = FallbackLocationService.instance;
            // Unlike the Play services branch, the fallback is rebuilt when the application
            // context differs from the one it was created with.
            if (service == null || applicationContext != service.appContext) {
                FallbackLocationService.instance = new FallbackLocationService(applicationContext);
            }
        }
        return FallbackLocationService.instance;
    }

    public static LocationService getLocationService(Context context) {
        context = context.getApplicationContext();
        
        // Both coordinates must parse. A decimal comma is accepted, so "52,52" becomes 52.52. Any
        // exception while reading or parsing a value leaves it null, and the default service is
        // used instead.
        if (DebugSettings.isEnabled("gps_fake_enable") == true) {
        	Double d_gps_latitude;
        	Double d_gps_longitude;
        	
        	try {
        		d_gps_latitude = Double.parseDouble(DebugSettings.getValue("gps_fake_lat").replace(",", "."));
        	} catch (Exception e) {
        		DebugSettings.getValue("gps_fake_lat");
        		d_gps_latitude = null;
        	}
        	
        	try {
        		d_gps_longitude = Double.parseDouble(DebugSettings.getValue("gps_fake_lon").replace(",", "."));
        	} catch (Exception e) {
        		DebugSettings.getValue("gps_fake_lon");
        		d_gps_longitude = null;
        	}
        	
        	if ((d_gps_latitude != null) && (d_gps_longitude != null)) {
        		// The fixed service receives the default service as well as the two coordinates.
        		return new FixedLocationService(context, getDefaultLocationService(context), d_gps_latitude, d_gps_longitude);
        	}
        	
        }
        
        return getDefaultLocationService(context);
    }

}
