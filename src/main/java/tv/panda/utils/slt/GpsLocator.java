package tv.panda.utils.slt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One location fix from the network or GPS provider (the last known one when it is fresh), or a
 * failure when no provider is usable or none answers within 15 seconds.
 */
public abstract class GpsLocator {

    private static final long TIMEOUT_MS = 15000;
    private static final long FRESH_MS = 2 * 60 * 1000;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (running) {
                stop();
                onFailed();
            }
        }
    };

    public GpsLocator(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    protected abstract void onLocated(double lng, double lat, double alt, String provider);

    public abstract void onFailed();

    @SuppressLint("MissingPermission")
    public void start() {
        if (running) {
            return;
        }
        running = true;
        try {
            Location best = null;
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_MS
                            && (best == null || last.getAccuracy() < best.getAccuracy())) {
                        best = last;
                    }
                    manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                }
            }
            if (best != null) {
                deliver(best);
                return;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            stop();
            onFailed();
            return;
        }
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    private void deliver(Location location) {
        if (!running) {
            return;
        }
        stop();
        onLocated(location.getLongitude(), location.getLatitude(), location.getAltitude(), location.getProvider());
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(timeout);
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }
}
