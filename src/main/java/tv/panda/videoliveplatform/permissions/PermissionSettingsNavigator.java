package tv.panda.videoliveplatform.permissions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import tv.panda.videoliveplatform.permissions.launcher.Starter;

/**
 * Opens the system screen of this app's settings, where the user can grant what was denied; the
 * request code comes back to the starter's activity or fragment.
 */
public class PermissionSettingsNavigator {
    private final Starter starter;

    public PermissionSettingsNavigator(Starter starter) {
        this.starter = starter;
    }

    public void openSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", starter.getContext().getPackageName(), null));
        starter.launch(intent, requestCode);
    }

    public void openAppSettings(int requestCode) {
        openSettings(requestCode);
    }

    public void open(int requestCode) {
        openSettings(requestCode);
    }

    public void navigate(int requestCode) {
        openSettings(requestCode);
    }

    public void startSettings(int requestCode) {
        openSettings(requestCode);
    }
}
