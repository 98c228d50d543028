/*
 * Gives a one-shot position from the network provider. requestLocation runs from the constructor:
 * it registers for network updates, reads that provider's last known location, records "Network"
 * as the location type in two preference stores and then unregisters. Once a Location is held,
 * later calls return it without touching the provider.
 */
package com.lannodor.infieldv5.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class PrefsLocationService extends Service implements LocationListener {

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Once set true it is never reset, even if the provider is later turned off.
     */
    boolean locationAvailable = false;
    private final Context context;
    protected LocationManager locationManager;
    Location lastLocation;
    double latitude, longitude;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public PrefsLocationService(Context context) {
        this.context = context;
        requestLocation();
    }

    public Location requestLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off nothing changes, and the held location, possibly null, is
            // returned.
            if (gpsEnabled || networkEnabled) {
                // Only the network provider is used, and only until a location is known
                if (networkEnabled && lastLocation == null) {
                    // Available only with the network provider on, as it is the one read
                    locationAvailable = true;
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        // A null here leaves lastLocation null, so the next call registers again
                        // and retries.
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();

                            // The type goes both to the file latlongstarts under location_type and
                            // to AppPreferences under Location_Type; commit writes synchronously.
                            prefs = context.getSharedPreferences("latlongstarts", Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("location_type", "Network");
                            prefsEditor.commit();
                            AppPreferences.getInstance(PrefsLocationService.this).putString("Location_Type","Network");
                        }
                    }
                    // The location is read: the updates are stopped, so the manager keeps no
                    // listener and its context
                    locationManager.removeUpdates(this);
                }
            }
        } catch (Exception e) {
            // A failure, such as a missing location permission, is logged under the Network tag,
            // and the held location is returned.
            Log.d("Network", "Network exception " + e);
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Reads from the held Location when present; otherwise it returns the field, which is 0.0
     * until a fix arrives.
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
        // No binding is offered.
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
