/*
 * Holds the app Context and a shared HttpClient, and sets up device identification at startup.
 * init configures SmAntiFraud from the cloud config saved on a previous run, asks for a fresh
 * config and starts device info collection. FingerprintManager fetches fingerprints on request.
 * getDeviceId answers from memory or from the copy persisted by an earlier fetch.
 */
package tv.panda.statistic.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;

import okhttp3.OkHttpClient;

import tv.panda.statistic.device.fingerprint.FingerprintManager;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.statistic.telravel.c.FingerprintListener;
import tv.panda.statistic.telravel.c.HttpClient;
import tv.panda.statistic.telravel.utils.PreferenceStore;

public class DeviceIdManager
{
    private static DeviceIdManager instance = new DeviceIdManager();

    Context                        context;
    boolean                        initialized = false;
    public HttpClient               requester;

    /**
     * Builds a client from HttpClientFactory on first use when init has not supplied one; init
     * replaces it with a client around the given OkHttpClient.
     */
    public HttpClient getRequester(){
        if(requester == null){
            requester = new HttpClient(tv.panda.rbi.http.HttpClientFactory.getClient(context));
        }
        return requester;
    }
    public static DeviceIdManager getInstance(){
        return instance;
    }

    public void setContext(Context co){
        this.context = co;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context,OkHttpClient client){
        // Context and requester are set first because requestConfig below sends through
        // getRequester.
        this.context = context;
        requester = new HttpClient(client);

        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization("YOUR_SHUMEI_ORGANIZATION");
        option.setTransport(false);
        // The config stored by requestConfig on an earlier run is applied before create, so a
        // config fetched during this init takes effect only on the next init.
        String saved = PreferenceStore.getString4(context, FingerprintManager.configKey, "");
        SmAntiFraud.setCloudConfigWithStr(saved);
        SmAntiFraud.create(context, option);

        FingerprintManager.getInstance().requestConfig(context);
        StatisticsSdk.init();

        // Set last, so requestFingerprint stays a no-op until the steps above have run.
        initialized = true;
    }

    /**
     * Returns without calling the listener when init has not finished, when READ_PHONE_STATE is
     * not granted, or when a fingerprint is already in memory.
     */
    public void requestFingerprint(Context context, FingerprintListener fingerprintListen) {
        if(!initialized){
            return ;
        }
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        if(TextUtils.isEmpty(FingerprintManager.getFingerprint())){
            FingerprintManager manager = FingerprintManager.getInstance();
            manager.fetchFingerprint(context,fingerprintListen);
        }
    }

    public String getDeviceId(){
        // With no fingerprint in memory, starts a fetch without a listener and returns the value
        // saved under parameterKey by an earlier fetch, or "" if nothing is saved or context is
        // null.
        String deviceid = "";
        if(TextUtils.isEmpty(FingerprintManager.getFingerprint())){
            requestFingerprint(context,null);
            if(context!=null) {
                deviceid = PreferenceStore.getString4(context, FingerprintManager.parameterKey, "");
            }
        }else{
            deviceid = FingerprintManager.getFingerprint();
        }
        return deviceid;
    }

    public static String getVersion(){
        return "2.3.4";
    }
}
