package tv.panda.mob.networkediagnose.info;

import android.content.Context;

import tv.panda.mob.networkediagnose.info.model.AppInfo;
import tv.panda.mob.networkediagnose.info.model.NetworkStatus;
import tv.panda.mob.networkediagnose.utils.AppVersionUtils;
import tv.panda.mob.networkediagnose.utils.DeviceUtils2;
import tv.panda.mob.networkediagnose.utils.NetworkDiagnoseUtils;
import tv.panda.mob.networkediagnose.utils.NetworkUtils;

/**
 * Builds the two parts of a diagnosis: build* reads them afresh, get* gives the last built (building
 * it first when there is none).
 */
public class DiagnoseInfoBuilder {
    private final Context context;
    private AppInfo appInfo;
    private NetworkStatus networkStatus;

    public DiagnoseInfoBuilder(Context context) {
        this.context = context.getApplicationContext();
        NetworkDiagnoseUtils.init(context);
    }

    public AppInfo buildAppInfo() {
        AppInfo info = new AppInfo();
        info.brand = DeviceUtils2.getBrand();
        info.model = DeviceUtils2.getModel();
        info.system = DeviceUtils2.getSystemVersion();
        info.version = AppVersionUtils.getVersionName(context);
        info.guid = DeviceUtils2.getGuid();
        appInfo = info;
        return info;
    }

    public NetworkStatus buildNetworkStatus() {
        NetworkStatus status = new NetworkStatus();
        status.type = NetworkUtils.getNetworkType().getName();
        status.dns = NetworkUtils.getDns();
        status.gateway = NetworkUtils.getGateway();
        networkStatus = status;
        return status;
    }

    public AppInfo getAppInfo() {
        return appInfo != null ? appInfo : buildAppInfo();
    }

    public NetworkStatus getNetworkStatus() {
        return networkStatus != null ? networkStatus : buildNetworkStatus();
    }
}
