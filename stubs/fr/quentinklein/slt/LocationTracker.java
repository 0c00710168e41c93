package fr.quentinklein.slt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the LocationTracker of the simple-location-tracker library (fr.quentinklein.slt),
 * which no registry serves: it listens to the system's location providers that the settings name
 * and reports the first location, or a timeout.
 */
public abstract class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private final TrackerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;
    private boolean locationFound;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listening && !locationFound) {
                onTimeout();
            }
        }
    };

    public LocationTracker(Context context, TrackerSettings settings) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.settings = settings;
    }

    public abstract void onLocationFound(Location location);

    public abstract void onTimeout();

    @SuppressLint("MissingPermission")
    public final void startListening() {
        if (listening || locationManager == null) {
            return;
        }
        listening = true;
        locationFound = false;
        try {
            if (settings.shouldUseGPS() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            }
            if (settings.shouldUseNetwork() && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
            }
            if (settings.shouldUsePassive() && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (settings.getTimeout() > 0) {
            handler.postDelayed(timeoutRunnable, settings.getTimeout());
        }
    }

    public final void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        handler.removeCallbacks(timeoutRunnable);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        locationFound = true;
        handler.removeCallbacks(timeoutRunnable);
        onLocationFound(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
