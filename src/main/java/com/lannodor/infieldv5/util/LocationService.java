/*
 * Gives a one-shot position from Android's LocationManager. The constructor calls requestLocation
 * at once, which briefly registers this object for network and GPS updates, reads each enabled
 * provider's last known fix and then unregisters. The getters serve that fix, or the coordinates
 * last copied from one. isLocationAvailable reports whether either provider has been enabled
 * during a call.
 */
package com.lannodor.infieldv5.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Reads the last known position when constructed, then stops the updates it asked for. The update
 * callbacks do nothing, so values change only when requestLocation runs again.
 */
public class LocationService extends Service implements LocationListener {

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Set true when either provider is enabled, even if neither has a last known fix, and never
     * set back to false by a later call.
     */
    boolean locationAvailable = false;
    private final Context context;
    protected LocationManager locationManager;
    Location lastLocation;
    /**
     * Keep the last non-null reading and stay 0.0 until one arrives.
     */
    double latitude, longitude;

    public LocationService(Context context) {
        this.context = context;
        requestLocation();
    }

    public Location requestLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || networkEnabled) {
                locationAvailable = true;
                if (networkEnabled) {
                    // Minimum interval 60000 ms and minimum distance 10 m; the registration lasts
                    // only for this call.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();

                        }
                    }
                }
                // A GPS fix, when available, replaces the network one
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            60000,
                            10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        // lastLocation is replaced even when GPS has no fix, so the method can
                        // return null while latitude and longitude keep the network reading.
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();

                            // Only a GPS fix records a location type here; a network-only reading
                            // leaves the stored type as it was.
                            AppPreferences.getInstance(this).putString("Location_Type","GPS");
                        }
                    }
                }
                // The positions are read: the updates are stopped, so the manager keeps no
                // listener and its context
                locationManager.removeUpdates(this);

            }
        } catch (Exception e) {
            // A failure, such as a SecurityException when location permission is missing, is
            // printed, and the location held so far is returned.
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Prefers the held Location's value and falls back to the cached field, which is 0.0 if no fix
     * was ever read.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service offers no binding.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
