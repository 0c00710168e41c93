/*
 * Singleton front end that sends download-task commands (add, pause, resume, delete, query) as
 * HTTP requests to the local service, using URLs built by the download controller that KcgHelper
 * provides. Each public method first runs check(); if the service is not running it fails the
 * callback at once with KCG_NO_START_FAILED and sends nothing. Otherwise an HttpTask runs the
 * request, and a listener decodes the JSON reply of the form {code, msg}, where code 0 means
 * success. Query replies also carry a "resources" array that is parsed into TaskInfo objects, and
 * each task found in state 2 also triggers a separate removal request. All callbacks must be
 * non-null, because they are called without a null check.
 */
package com.ksyun.pp;

import android.text.TextUtils;

import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.http.HttpTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCGDownload {

    //General error
    public static int KCG_NO_START_FAILED = -20;

    //Add task error code
    public static int KCG_DOWNLOAD_URL_INVALID = 54101;
    public static int KCG_DOWNLOAD_PATH_INVALID = 54102;
    public static int KCG_DOWNLOAD_TASK_COMPLETE = 54103;
    public static int KCG_DOWNLOAD_TASK_REPEAT = 54104;
    public static int KCG_DOWNLOAD_TASK_NULL = 54105;
    public static int KCG_DOWNLOAD_FILE_REPEAT = 54106;
    public static int KCG_DOWNLOAD_TASK_MAX_LIMIT = 54107;

    //Pause resume select delete query a task error code
    public static int KCG_DOWNLOAD_NO_FIND_TASK = 54108;

    //Request error
    public static int KCG_DOWNLOAD_REQUEST_ERROR = 54109;


    //Progress error code
    public static int KCG_DOWNLOAD_PATH_ERROR = 54201;
    public static int KCG_DOWNLOAD_CREATE_FILE_ERROR = 54202;
    public static int KCG_DOWNLOAD_CREATE_FOLDER_ERROR = 54203;
    public static int KCG_DOWNLOAD_OPEN_FILE_ERROR = 54204;
    public static int KCG_DOWNLOAD_MV_FILE_ERROR = 54205;
    public static int KCG_DOWNLOAD_NO_FILD_TEMP_FILE = 54206;
    public static int KCG_DOWNLOAD_FILE_SIZE_ERROR = 54207;
    public static int KCG_DOWNLOAD_FILE_SEEK_ERROR = 54208;
    public static int KCG_DOWNLOAD_FILE_NOT_WRITE = 54209;


    //Network error code
    public static int KCG_DOWNLOAD_MEDIA_CONTENT_ERROR = 54400;

    /**
     * Filled lazily by check() and then kept; stays null until KcgHelper.getInstance() returns a
     * helper.
     */
    private KcgHelper mKcgHelper;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile KCGDownload        sInstance = null;

    private KCGDownload() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the null test
     * is repeated inside it so two threads cannot both create one.
     */
    public static KCGDownload getInstance() {
        if (sInstance == null) {
            synchronized (KCGDownload.class) {
                if (sInstance == null) {
                    sInstance = new KCGDownload();
                }
            }
        }
        return sInstance;
    }

    public void addTask(String url, String filePath, String fileName, Callback<String> callback) {
        addTask(url, filePath, fileName, null, callback);
    }

    /**
     * extraParams may be null; the four-argument overload passes null. The url is kept by the
     * listener so it can be echoed back to the callback.
     */
    public void addTask(String url, String filePath, String fileName, String extraParams, Callback<String> callback) {
        if (!check()) {
            callback.onFailure(url, KCG_NO_START_FAILED, "服务还没有启动");
            return;
        }
        HttpTask httpTask = new HttpTask(new BaseRequestListener(url, callback));
        httpTask.execute(mKcgHelper.getDownloadController().getAddTaskUrl(url, filePath, fileName, extraParams));
    }

    public void pauseTask(String url, Callback<String> callback) {
        if (!check()) {
            callback.onFailure(url, KCG_NO_START_FAILED, "服务还没有启动");
            return;
        }
        HttpTask httpTask = new HttpTask(new BaseRequestListener(url, callback));
        // Only the url identifies the task; the controller's second argument is passed as null.
        httpTask.execute(mKcgHelper.getDownloadController().getPauseTaskUrl(url, null));
    }

    public void resumeTask(String url, String newFilePath, Callback<String> callback) {
        resumeTask(url, newFilePath, null, callback);
    }

    /**
     * newUrl is null when called through the three-argument overload.
     */
    public void resumeTask(String url, String newFilePath, String newUrl, Callback<String> callback) {
        if (!check()) {
            callback.onFailure(url, KCG_NO_START_FAILED, "服务还没有启动");
            return;
        }
        HttpTask httpTask = new HttpTask(new BaseRequestListener(url, callback));
        httpTask.execute(mKcgHelper.getDownloadController().getResumeTaskUrl(url, newFilePath, newUrl));
    }

    public void deleteTask(String url, Callback<String> callback) {
        if (!check()) {
            callback.onFailure(url, KCG_NO_START_FAILED, "服务还没有启动");
            return;
        }
        HttpTask httpTask = new HttpTask(new BaseRequestListener(url, callback));
        httpTask.execute(mKcgHelper.getDownloadController().getDeleteTaskUrl(url, null));
    }

    /**
     * On success the callback gets the first parsed task, or null when the reply lists no
     * resources.
     */
    public void queryTaskByID(String url, Callback<TaskInfo> callback) {
        if (!check()) {
            callback.onFailure(url, KCG_NO_START_FAILED, "服务还没有启动");
            return;
        }
        HttpTask httpTask = new HttpTask(new QueryTaskListener(url, callback, mKcgHelper));
        httpTask.execute(mKcgHelper.getDownloadController().getSelectTaskUrl(url));
    }

    /**
     * A null url makes the listener return the whole list, reported under the empty string as url.
     */
    public void queryTask(Callback<List<TaskInfo>> callback) {
        if (!check()) {
            callback.onFailure("", KCG_NO_START_FAILED, "服务还没有启动");
            return;
        }
        HttpTask httpTask = new HttpTask(new QueryTaskListener(null, callback, mKcgHelper));
        httpTask.execute(mKcgHelper.getDownloadController().getSelectTaskUrl(null));
    }

    /**
     * Returns false whenever KCGService reports the service as not running, even if a helper is
     * cached.
     */
    private boolean check() {
        if (mKcgHelper == null) {
            mKcgHelper = KcgHelper.getInstance();
        }
        return KCGService.getInstance().isServiceRun() && mKcgHelper != null;
    }

    /**
     * Shared listener for the command requests; the url field exists only to pass back to the
     * callback.
     */
    private static class BaseRequestListener implements HttpTask.ResponseListener {
        private String   url;
        private Callback callback;
        public BaseRequestListener(String url, Callback callback) {
            this.url = url;
            this.callback = callback;
        }
        @Override
        public void onHttpResponse(int code, String response) {
            // A non-200 status is reported as "not started" with an empty url. For example, status
            // 500 gives onFailure("", -20, ...).
            if (code != 200) {
                callback.onFailure("", KCG_NO_START_FAILED, "服务还没有启动");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt and getString throw JSONException when "code" or "msg" is missing, which
                // ends in the KCG_DOWNLOAD_REQUEST_ERROR branch below.
                int code2 = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code2 == 0) {
                    callback.onSuccess(url, msg);
                } else {
                    // The service's own code is passed through unchanged; for example, a reply
                    // {"code":54104,"msg":...} gives onFailure(url, 54104, msg).
                    callback.onFailure(url, code2, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(url, KCG_DOWNLOAD_REQUEST_ERROR, "数据解析失败");
            }
        }
    }

    /**
     * Listener for query replies; the helper is held through a WeakReference, so removal requests
     * are sent only while the helper is still reachable.
     */
    private static class QueryTaskListener implements HttpTask.ResponseListener {

        private String                    url;
        private Callback                  callback;
        private WeakReference<KcgHelper> mKcgHelperWeakReference;

        public QueryTaskListener(String url, Callback callback, KcgHelper helper) {
            this.url = url;
            this.callback = callback;
            this.mKcgHelperWeakReference = new WeakReference<>(helper);
        }

        @Override
        public void onHttpResponse(int code, String response) {
            if (code != 200) {
                callback.onFailure("", KCG_NO_START_FAILED, "服务还没有启动");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code2 = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code2 == 0) {
                    // optJSONArray returns null when "resources" is absent or is not an array.
                    List<TaskInfo> taskInfos = parseTaskList(jsonObject.optJSONArray("resources"));
                    // A missing or empty array gives null, so even a whole-list query gets
                    // onSuccess(url, null) rather than an empty list.
                    if (taskInfos == null) {
                        callback.onSuccess(url, null);
                    } else {
                        // An empty url means this was a whole-list query; otherwise only the first
                        // entry is returned.
                        if (TextUtils.isEmpty(url)) {
                            callback.onSuccess("", taskInfos);
                        } else {
                            callback.onSuccess(url, taskInfos.size() > 0 ? taskInfos.get(0) : null);
                        }
                    }
                } else {
                    callback.onFailure(url, code2, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(url, KCG_DOWNLOAD_REQUEST_ERROR, "数据解析失败");
            }
        }

        /**
         * Fields missing from an entry get the org.json defaults: 0 for numbers, NaN for optDouble
         * (kept as NaN after the float cast), and "" for optString. A non-object entry makes
         * getJSONObject throw.
         */
        private List<TaskInfo> parseTaskList(JSONArray json) throws JSONException {
            List<TaskInfo> result = null;
            if (json != null && json.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.createTime = jsonObject.optLong("createTime");
                    taskInfo.downloadRate = jsonObject.optLong("downloadRate");
                    taskInfo.downloadRateLastest = jsonObject.optLong("downloadRateLastest");
                    taskInfo.dsratio = (float) jsonObject.optDouble("dsratio");
                    taskInfo.errorCode = jsonObject.optInt("errorCode");
                    taskInfo.errorInfo = jsonObject.optString("errorInfo");
                    taskInfo.filepath = jsonObject.optString("filepath");
                    taskInfo.filepathTmp = jsonObject.optString("filepathTmp");
                    taskInfo.finishedSize = jsonObject.optLong("finishedSize");
                    taskInfo.finishedTime = jsonObject.optLong("finishedTime");
                    taskInfo.name = jsonObject.optString("name");
                    taskInfo.progress = (float) jsonObject.optDouble("progress");
                    taskInfo.size = jsonObject.optLong("size");
                    taskInfo.state = jsonObject.optInt("state");
                    taskInfo.stateName = jsonObject.optString("stateName");
                    taskInfo.taskid = jsonObject.optString("taskid");
                    taskInfo.url = jsonObject.optString("url");
                    // A task in state 2 triggers a removal request but is still added to the
                    // returned list.
                    if (taskInfo.state == 2) {
                        //状态为2的任务从服务中移除
                        removeTask(taskInfo.taskid);
                    }
                    result.add(taskInfo);
                }
            }
            return result;
        }

        private void removeTask(String taskid) {
            if (mKcgHelperWeakReference != null && mKcgHelperWeakReference.get() != null) {
                // Fire-and-forget request: with no listener, its result is never looked at.
                HttpTask httpTask = new HttpTask(null);
                httpTask.execute(mKcgHelperWeakReference.get().getDownloadController().getRemoveTaskUrl(taskid, ""));
            }
        }
    }

    public interface Callback<T>{
        void onSuccess(String url, T data);
        void onFailure(String url, int code, String message);
    }
}
