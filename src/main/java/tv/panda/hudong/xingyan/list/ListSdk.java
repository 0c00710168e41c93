/*
 * Acts as the static entry point that connects the list module to the host app's services. init
 * builds the AppComponent and does one-time setup only on its first call, guarded by initialized.
 * It reassigns platform and accountService on every call. getComponent returns whatever init
 * built, so it is null until init has run.
 */
package tv.panda.hudong.xingyan.list;

import android.location.Location;
import android.text.TextUtils;

import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.xingyan.list.injection.AppComponent;
import tv.panda.hudong.xingyan.list.injection.DaggerAppComponent;
import tv.panda.hudong.xingyan.list.injection2.ServiceProvidesModule;
import tv.panda.hudong.xingyan.list.presenter.TokenRefresher;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ListSdk {
    public static AppServices platform;
    /**
     * Set only when all three coordinates are stored; otherwise it stays null.
     */
    public static Location location;
    public static PlayerService accountService;
    private static AppComponent component;
    private static boolean initialized = false;

    public static void init(AppServices appServices) {
        if (!initialized) {
            // Built before HDLibrary.init and the token refresh; later calls to init never rebuild
            // it.
            component = DaggerAppComponent.builder().setModule(new ServiceProvidesModule(appServices)).build();
            // The application is taken from appServices through its getter.
            HDLibrary.init(appServices.getApplication());
            // The flag is set before the location and token steps, so if one of them throws, a
            // later call still skips the whole block.
            initialized = true;
            String latitude = DataPreferences.getStringValue(appServices.getApplication(), "key_location_latitude");
            String longitude = DataPreferences.getStringValue(appServices.getApplication(), "key_location_longitude");
            String altitude = DataPreferences.getStringValue(appServices.getApplication(), "key_location_altitude");
            // The coordinates are stored as strings, and all three must be non-empty to build the
            // location. A non-numeric value makes Double.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                    && !TextUtils.isEmpty(altitude)) {
                location = new Location("GPS");
                location.setLatitude(Double.valueOf(latitude));
                location.setLongitude(Double.valueOf(longitude));
                location.setAltitude(Double.valueOf(altitude));
            }
            TokenRefresher.refreshToken6(appServices.getApplication());
        }
        // Runs on every call, outside the one-time block, so the latest appServices wins. A null
        // argument leaves accountService as it was.
        platform = appServices;
        if (appServices != null) {
            accountService = appServices.getAccountService();
        }
    }

    public static AppComponent getComponent() {
        return component;
    }
}
