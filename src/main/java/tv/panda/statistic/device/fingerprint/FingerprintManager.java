/*
 * Obtains a device fingerprint from a remote endpoint and caches it in static state.
 * fetchFingerprint runs one task at a time. The task takes the string SmAntiFraud.getBaseSyn
 * returns, posts it with ver and pdid fields to fingerprintUrl and parses the reply with
 * DeviceIdParser. It keeps the id in memory and in preferences and reports "pdft=<id>" or "" to
 * the listener. requestConfig separately downloads the SDK cloud config that DeviceIdManager.init
 * applies on its next run.
 */
package tv.panda.statistic.device.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.device.parser.DeviceIdParser;
import tv.panda.rbi.http.CompatAsyncTask;
import tv.panda.statistic.telravel.c.FingerprintListener;
import tv.panda.statistic.telravel.c.HttpRequest;
import tv.panda.statistic.telravel.c.ResultCallback;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.statistic.telravel.utils.PreferenceStore;

public class FingerprintManager
{
    /**
     * Preference keys: configKey holds the downloaded cloud config, parameterKey the last
     * fingerprint received.
     */
    public static String            configKey         = "FINGERPRINT_CONFIG";
    public static String            parameterKey      = "FINGERPRINT_PARAMETER";
    private static FingerprintManager instance          = new FingerprintManager();
    private static Boolean          finished          = false;
    private static String           fingerprint       = "";
    /**
     * True from the start of a fetch until its result is delivered; blocks overlapping fetches.
     */
    private static boolean          running           = false;
    private static String           lastResult;

    private String                  fingerprintUrl = "https://device.gate.streaming.example/pdft";

    private String                  configUrl      = "https://device.gate.streaming.example/device/conf?os=android&sdkver="
                                                           + DeviceIdManager
                                                                   .getVersion();

    // return instance
    public static FingerprintManager getInstance(){
        return instance;
    }

    /**
     * Calls made while a fetch is running are ignored, so a listener passed meanwhile never
     * receives a callback.
     */
    public synchronized void fetchFingerprint(Context context, FingerprintListener fingerprintListen){
        if(running == false){
            running = true;
            try {

                runFingerprintTask( fingerprintListen, context, fingerprintUrl );
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runFingerprintTask(FingerprintListener mHttpConnectionListener, Context context, String...params){
        new CompatAsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return computeFingerprint(params);
            }

            @Override
            protected void onPostExecute(String result) {
                deliverResult(result);
            }

            // Returns "" when the SDK call throws or returns nothing, or when the reply is empty
            // or holds no device id; a reply parsed to id "abc" yields "pdft=abc".
            protected String computeFingerprint(String... params) {
                String ret = "";
                String parameters;
                String response_data;
                try {

                    String deviceId = BaseUtils.getDeviceIdHash(context);
                    String packageName = context.getPackageName();
                    parameters = "ver=" + BaseUtils.getVersionName(context) + "&pdid=" + BaseUtils.getPdid(deviceId,packageName);

                    response_data = SmAntiFraud.getBaseSyn(parameters);

                } catch (Throwable e) {

                    return ret;
                }

                if(TextUtils.isEmpty(response_data)) {
                    return ret;
                }

                // The SDK string goes last, after its length, giving
                // ver=...&pdid=...&length=N&vendor=1&os=android&data=...
                parameters = parameters +"&length=" + response_data.length()
                                                +"&vendor=1&os=android&data=" + response_data;

                StringBuffer responseBuffer = new StringBuffer();
                // params[0] is the fingerprintUrl given to executeCompat; the reply is read from
                // responseBuffer once postBody returns.
                DeviceIdManager.getInstance().getRequester().postBody(params[0],parameters,responseBuffer);

                if(TextUtils.isEmpty(responseBuffer)) {
                    // An empty reply clears the cached fingerprint, so getDeviceId falls back to
                    // the saved copy.
                    fingerprint = "";
                    return ret;
                }else{
                    // parseDeviceId can return null, which TextUtils.isEmpty treats as empty, so
                    // nothing is saved and ret stays "".
                    fingerprint = new DeviceIdParser().parseDeviceId(responseBuffer.toString());
                    if(context!=null && !TextUtils.isEmpty(fingerprint)){
                        PreferenceStore.saveString(context,parameterKey, fingerprint);
                    }
                    if(!TextUtils.isEmpty(fingerprint)) {
                        ret = "pdft="+fingerprint;
                    }
                }
                return ret;
            }

            protected void deliverResult(String result) {
                // super here is CompatAsyncTask's onPostExecute, not the override above, so there
                // is no recursion.
                super.onPostExecute(result);
                if(mHttpConnectionListener!=null) {
                    // The listener runs before running is reset, so a fetchFingerprint call made
                    // from inside it is ignored.
                    mHttpConnectionListener.onFingerprintResult(result);
                }
                finished = true;
                lastResult = result;
                running = false;
            }
        }.executeCompat(params);
    }

    public void requestConfig(Context context){
        // A failed request leaves the previously saved config in place.
        HttpRequest request = new HttpRequest(DeviceIdManager.getInstance().getRequester(), new ResultCallback() {
            @Override
            public boolean onResult(boolean bResult, String strResponse, String strContext) {
                if(bResult) {
                    PreferenceStore.saveString(context,configKey, strResponse);
                }
                return false;
            }
        });
        request.execute(configUrl,configKey);
    }

    /**
     * May be "", null after a reply without an id, or the last id received.
     */
    public static String getFingerprint() {
        return fingerprint;
    }
}
