package tv.panda.utils.slt;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's GPS and network location providers are switched on.
 */
public class LocationServiceUtil {

    private static boolean isEnabled(Context context, String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager != null && manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isGpsProviderEnabled(Context context) {
        return isEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        return isEnabled(context, LocationManager.NETWORK_PROVIDER);
    }
}
