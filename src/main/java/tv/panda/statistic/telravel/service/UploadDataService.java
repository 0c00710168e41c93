/*
 * Keeps an encrypted local file of device-info snapshots and uploads it. Each intent collects a
 * fresh snapshot and appends it unless it equals the file's last line once t and boot are dropped
 * from both. A missing, empty or unparsable last line always leads to an append. Depending on the
 * action, the whole file is then read as a JSON array, encrypted and posted as a form. The file is
 * deleted when the response carries errno 0. As an IntentService, intents run one at a time on a
 * worker thread.
 */
package tv.panda.statistic.telravel.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.b.DeviceInfoCollector;
import tv.panda.statistic.telravel.utils.EncryptedDataFile;

/**
 * 数据上报处理逻辑
 */
public class UploadDataService extends IntentService {


    public UploadDataService() {
        super("UploadDataService");
    }

    //设备信息上报
    public static void startUploadAction(Context context, String action){
        // action_upload_data_save always uploads afterwards. action_upload_data_save_max_size
        // uploads only when the file has reached 100 KiB. Any other action just records the
        // snapshot, and any Throwable from startService is swallowed.
        try {
            Intent intent = new Intent(context, UploadDataService.class);
            intent.setAction(action);
            context.startService(intent);
        }catch (Throwable t){

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            JSONObject deviceInfo =
                    DeviceInfoCollector.getInstance().toJson(DeviceInfoCollector.getInstance().collectInfo());
            if (deviceInfo != null) {
                // Starts as the current file length and is replaced by the length append returns,
                // so the size check below sees the file after this snapshot is written.
                long fileLength = EncryptedDataFile.getFileLength(getApplicationContext());
                List<String> stringList = EncryptedDataFile.readLines(getApplicationContext());
                if (stringList == null || stringList.isEmpty()) {
                    fileLength = EncryptedDataFile.append(getApplicationContext(), deviceInfo.toString());
                } else {
                    String lastString = stringList.get(stringList.size() - 1);
                    if (TextUtils.isEmpty(lastString)) {
                        fileLength = EncryptedDataFile.append(getApplicationContext(), deviceInfo.toString());
                    } else {
                        try {
                            JSONObject lastJsonObject = new JSONObject(lastString);
                            //过滤掉时间和开机时间戳
                            lastJsonObject.remove("t");
                            lastJsonObject.remove("boot");
                            // Reparsing makes a separate copy, so removing t and boot here does
                            // not alter deviceInfo, which is appended whole.
                            JSONObject deviceObj = new JSONObject(deviceInfo.toString());
                            deviceObj.remove("t");
                            deviceObj.remove("boot");
                            // Two snapshots that differ only in t or boot compare equal, so
                            // nothing is appended.
                            if (!TextUtils.equals(lastJsonObject.toString(), deviceObj.toString())) {
                                fileLength =
                                        EncryptedDataFile
                                                .append(getApplicationContext(), deviceInfo.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A last line that cannot be parsed cannot be compared, so the snapshot is appended.
                            fileLength = EncryptedDataFile.append(getApplicationContext(), deviceInfo.toString());
                        }
                    }
                }

                //上报本地存储的设备信息
                if (TextUtils.equals(action, "action_upload_data_save")) {
                    uploadStoredData();
                }

                //上报本地存储的设备信息
                if (TextUtils.equals(action, "action_upload_data_save_max_size") && fileLength >= 100 * 1024) {
                    uploadStoredData();
                }
            }
        }
    }

    private void uploadStoredData(){
        // A null array leaves the file in place and sends nothing.
        JSONArray jsonArray = EncryptedDataFile.readJsonArray(getApplicationContext());
        if (jsonArray != null) {
            uploadArray(jsonArray);
        }
    }

    private void uploadArray(JSONArray jsonArray){
        if (jsonArray != null) {
            String encryptData =
                    tv.panda.rbi.device.AesHelper.encrypt(jsonArray.toString(), "YOUR_AES_KEY");
            HashMap<String, String> params = new HashMap<>();
            params.put("pdft", DeviceIdManager.getInstance().getDeviceId());
            params.put("plat", "android");
            params.put("data", encryptData);
            StringBuffer stringBuffer = new StringBuffer();
            //上报
            DeviceIdManager.getInstance().getRequester().postForm("https://dot.gate.examplelive.example/encrypt/reports",params,stringBuffer,"UTF-8");

            //上报成功清除本地设备数据文件
            JSONObject jsonObject = null;
            try {
                // An empty or non-JSON response throws here and leaves jsonObject null, so the
                // file is kept for the next upload.
                jsonObject = new JSONObject(stringBuffer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The has check matters because optInt returns 0 for a missing key, so a response
            // without errno would otherwise count as success.
            if (jsonObject != null && jsonObject.has("errno")
                    && jsonObject.optInt("errno") == 0) {
                EncryptedDataFile.delete(getApplicationContext());
            }
        }
    }

}
