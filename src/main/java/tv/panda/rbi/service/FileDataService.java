/*
 * Appends the serialized "service_data" map from each intent as one line of the file named by
 * "filedata_service_file", and then may upload that file to "service_url". The
 * "action_upload_data_save" action always uploads after appending. The
 * "action_upload_data_save_max_size" action uploads only once the file reaches a size threshold.
 * Uploading posts the lines one at a time and deletes the file only after every post is accepted.
 * Because IntentService handles intents one at a time on a worker thread, the append and upload
 * for one intent never overlap another's.
 */
package tv.panda.rbi.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.rbi.StatManager;
import tv.panda.rbi.device.FileUtils;
import tv.panda.rbi.util.MapUtils;

/**
 * 统计本地文件处理服务
 */
public class FileDataService extends IntentService {

    public FileDataService() {
        super("FileDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            //上传网络地址
            String url = intent.getStringExtra("service_url");
            //统计数据保存地址
            String file = intent.getStringExtra("filedata_service_file");
            // Without a target path nothing is written or sent.
            if (TextUtils.isEmpty(file)) return;
            FileUtils.createDir(new File(file).getParent());

            // -1 marks that no size limit was supplied.
            long data_size = intent.getLongExtra("filedata_service_data_size", -1);
            HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra("service_data");

            //写入
            long fileLength = FileUtils.getFileLength(file);
            List<String> lines = FileUtils.readLines(file);
            // A record is appended when the file has no lines or its last line is non-empty; if
            // the last line is empty, this record is dropped and fileLength keeps the length read
            // before.
            if (lines != null && !lines.isEmpty() && lines.size() > 0) {
                String lastLine = lines.get(lines.size() - 1);
                if (!TextUtils.isEmpty(lastLine)) {
                    fileLength = FileUtils.appendLine(file, MapUtils.toQueryString(params));
                }
            } else {
                //新文件
                fileLength = FileUtils.appendLine(file, MapUtils.toQueryString(params));
            }

            //发送文件
            if (TextUtils.equals(action, "action_upload_data_save")) {
                uploadPendingFile(url, file);
            }

            //新数据后，容量达到指定值
            if (TextUtils.equals(action, "action_upload_data_save_max_size") && data_size != -1 && fileLength >= data_size) {
                uploadPendingFile(url, file);
            } else if (TextUtils.equals(action, "action_upload_data_save_max_size") && fileLength >= 102400L) {
                //默认100K
                uploadPendingFile(url, file);
            }
        }
    }

    private void uploadPendingFile(String url, String file) {
        if (url == null) return;
        // Each record is posted as it was stored, one a request; the file is deleted once the
        // server has taken them all.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String content = reader.readLine(); content != null; content = reader.readLine()) {
                // The first rejected line stops the loop and keeps the whole file, so lines
                // already accepted are posted again on the next upload.
                if (!postFileData(url, content)) {
                    return;
                }
            }
        } catch (IOException e) {
            // A read error also keeps the file for a later attempt.
            return;
        }
        FileUtils.deleteFile(file);
    }

    private boolean postFileData(String url, String content) {
        StringBuffer response = new StringBuffer();
        StatManager.getInstance().getHttpHelper().post(url, content, response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a JSON reply with an "errno" of 0 counts as accepted; an empty or unparsable reply
        // yields null here and counts as a failure.
        return jsonObject != null && jsonObject.has("errno") && jsonObject.optInt("errno") == 0;
    }
}
