/*
 * Checks for a newer app build and downloads it. requestUpdate signs the platform, channel,
 * version and device token with HMAC-MD5, calls the update service, and passes the verified JSON
 * to handleUpdateResponse. That method decides between "latest" and "update available" by
 * comparing four-part version numbers. downloadApk saves the APK as v<version>.apk under an
 * "update" folder chosen by getCacheFile and relays download events to the main thread. getFileMd5
 * lets callers compare a finished file against the md5 the server sent.
 */
package tv.panda.live.biz.upgrade;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.net.impl2.NetClient;
import tv.panda.live.net.request.SimpleRequest;
import tv.panda.live.server.download.DownloadInfo;
import tv.panda.live.server.download.DownloadManager;
import tv.panda.live.server.listener.DownloadListener;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.Triple;

public class UpgradeBiz extends PandaBiz {

    /**
     * Log tag, distinct from the request tag that each network call receives as a parameter.
     */
    private final String tag = "UpgradeBiz";

    private static UpgradeBiz instance;

    private UpgradeBiz() {
    }

    /**
     * Double-checked lazy singleton; creation happens only inside the class lock.
     */
    public static UpgradeBiz getInstance() {
        if (instance == null) {
            synchronized (UpgradeBiz.class) {
                if (instance == null) {
                    instance = new UpgradeBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and returns the digest as lowercase hex, 32
     * characters for MD5's 16 bytes. Returns null when the path is not a regular file or when
     * reading fails; the finally block closes the stream on every path.
     */
    public static String getFileMd5(File file) {
        String value = null;
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            value = toHexString(digest.digest());
        }
        return value;
    }

    /**
     * Turns bytes into lowercase hex, two characters per byte; masking with 0xFF removes sign
     * extension, so byte -1 gives "ff" and byte 10 gives "0a" after zero-padding. A null or empty
     * array returns null instead of an empty string.
     */
    private static String toHexString(byte[] src) {
        byte tmp;
        StringBuilder stringBuilder = new StringBuilder("");
        int temp;
        String tempStr;
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                tmp = src[i];
                temp = tmp & 0xFF;
                tempStr = Integer.toHexString(temp);
                if (tempStr.length() < 2)
                    stringBuilder.append("0");
                stringBuilder.append(tempStr);
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * Turns a verified update reply into one onUpdateInfo call or a failure. A "no update" message
     * is reported only for a manual check, so automatic checks stay silent. Otherwise version,
     * path and md5 are required, and the installed version decides whether the reply actually
     * offers a newer build.
     */
    private void handleUpdateResponse(Context context, boolean autoUpdate, ApiResult status, JSONObject jsonObject, UpgradeCallback callback) {
        String msg = status.msg;
        if ("no update".equals(msg)) {
            if (!autoUpdate) {
                callback.onUpdateInfo(true, null, null, null, null, null, null, null, false, status.code, status.msg);
            }
        } else {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                return;
            }

            String version = data.optString("version");
            String path = data.optString("path");
            String page = data.optString("page");
            String md5 = data.optString("md5");

            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                return;
            }

            // A non-negative comparison means the installed build is the same as or newer than the
            // server's, so it is reported as latest without size, log or force details.
            if (compareVersion(DeviceInfoUtil.getVersion(context), version) >= 0) {
                callback.onUpdateInfo(true, version, path, page, md5, null, null, null, false, status.code, status.msg);
            } else {
                String size = data.optString("size");
                String isForceUpgrade = data.optString("isForceUpgrade");
                // Only the exact string "1" forces the upgrade; the raw string is still passed on
                // next to the boolean.
                boolean isForce = !TextUtils.isEmpty(isForceUpgrade) && "1".equals(isForceUpgrade);
                JSONArray log = data.optJSONArray("updateLog");
                String uLog = null;
                if (log != null) {
                    // Update log lines are joined with CRLF, so ["Fix crash", "Faster start"]
                    // becomes "Fix crash\r\nFaster start"; with no array, uLog stays null.
                    for (int i = 0; i < log.length(); i++) {
                        if (i == 0) {
                            uLog = log.optString(i);
                        } else {
                            uLog += "\r\n" + log.optString(i);
                        }
                    }
                }
                callback.onUpdateInfo(false, version, path, page, md5, size, uLog, isForceUpgrade, isForce, status.code, status.msg);
            }
        }
    }

    private int compareVersion(String ver1, String ver2) {
        String regex = "(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)";
        Pattern p = Pattern.compile(regex);

        Matcher m1 = p.matcher(ver1);
        if (m1.find()) {
            int n11 = new Integer(m1.group(1)).intValue();
            int n12 = new Integer(m1.group(2)).intValue();
            int n13 = new Integer(m1.group(3)).intValue();
            int n14 = new Integer(m1.group(4)).intValue();
            Matcher m2 = p.matcher(ver2);
            if (m2.find()) {
                int n21 = new Integer(m2.group(1)).intValue();
                int n22 = new Integer(m2.group(2)).intValue();
                int n23 = new Integer(m2.group(3)).intValue();
                int n24 = new Integer(m2.group(4)).intValue();
                if (n11 != n21) {
                    return n11 - n21;
                } else if (n12 != n22) {
                    return n12 - n22;
                } else if (n13 != n23) {
                    return n13 - n23;
                } else if (n14 != n24) {
                    return n14 - n24;
                } else {
                    return 0;
                }
            }
        }

        return 1;
    }

    /**
     * Computes HMAC-MD5 of s keyed with keyString, both as UTF-8, and returns it as lowercase hex
     * with each byte zero-padded to two characters. Any encoding, key or algorithm exception is
     * swallowed and yields null.
     */
    private static String hmacMd5(String s, String keyString) {
        String sEncodedString = null;
        try {
            SecretKeySpec key = new SecretKeySpec(keyString.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(key);
            byte[] bytes = mac.doFinal(s.getBytes("UTF-8"));
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            sEncodedString = hash.toString();
        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        return sEncodedString;
    }

    /**
     * Builds a fixed-order JSON-shaped string of the four fields and signs it. The field order and
     * exact quoting make up the signed text, so changing either changes every signature.
     */
    protected static String buildSign(String plat, String channel, String version, String deviceToken) {
        String s = "{\"__plat\":\"" + plat + "\",\"__channel\":\"" + channel
                + "\",\"__version\":\"" + version + "\",\"__deviceToken\":\"" + deviceToken + "\"}";
        String sign = "YOUR_UPGRADE_SIGN_KEY";
        return hmacMd5(s, sign);
    }

    /**
     * Starts an automatic check with this device's version, platform, channel and id; nothing
     * happens when context is null.
     */
    public void checkUpdate(Context context, UpgradeCallback callback) {
        if (context != null) {
            String version = DeviceInfoUtil.getVersion(context);
            String plat = DeviceInfoUtil.getPlatformName();
            String channel = DeviceInfoUtil.getChannel(context);
            String deviceId = DeviceInfoUtil.getDeviceId(context);

            // A null callback is replaced with a no-op so the response handlers can call it
            // without null checks.
            requestUpdate(context, "UpgradeBiz checkoutUpdate", deviceId, plat, channel, version, true, callback != null ? callback : new UpgradeCallback() {
                @Override
                public void onUpdateInfo(boolean isLatestVersion, String version, String path, String page, String md5, String size, String updateLog, String forceUpgrade, boolean isForceUpgrade, String code, String msg) {
                }

                @Override
                public void onFailure(String code, String msg) {
                }

            });
        }
    }

    /**
     * Only the device token and the signature go into the query; platform, channel and version
     * reach the server only through the signature.
     */
    public void requestUpdate(final Context context, String tag, String deviceId, String plat, String channel, String version, final boolean autoUpdate, final UpgradeCallback callback) {
        String url = String.format("%s/check", "https://update.streaming.example");
        url += "?__deviceToken=" + deviceId;
        String sign = buildSign(plat, channel, version, deviceId);
        url += "&sign=" + sign;

        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    // The status message is replaced with the reply's "msg", or the generic
                    // message when it is absent, because handleUpdateResponse branches on whether
                    // it equals "no update".
                    result.second.msg = result.third.optString("msg", Error.UNKNOWN.msg());
                    handleUpdateResponse(context, autoUpdate, result.second, result.third, callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });

    }

    /**
     * Picks external app storage when it is mounted or not removable and the directory is
     * available, otherwise internal app files, and appends uniqueName. The returned File is not
     * created here.
     */
    public File getCacheFile(Context context, String uniqueName) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                cachePath = externalFilesDir.getPath();
            }
        }
        if (cachePath == null) {
            cachePath = context.getFilesDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public void downloadApk(Context context, String url, String version, final DownloadCallback callback) {
        final String fileName = "v" + version + ".apk";
        File updateDir = getCacheFile(context, "update");
        // The version is part of the file name, so a value such as "../x" could point outside the
        // update folder; such names are reported through onError on the main thread and nothing is
        // downloaded.
        if (!isInsideFolder(updateDir, new File(updateDir, fileName))) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
            return;
        }
        String path = updateDir.getAbsolutePath() + File.separator;
        // Any earlier task for the same URL is removed before a new one is created for it.
        DownloadManager.getInstance().removeTask(url, true);
        final DownloadInfo downloadInfo = DownloadManager.getInstance().createTask(path, fileName, url, new SimpleRequest(url));
        downloadInfo.setListener(new DownloadListener() {
            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(downloadInfo.getFilePath());
                    }
                });

            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(downloadInfo.getProgress());
                    }
                });
            }

            @Override
            public void onStop(DownloadInfo downloadInfo) {
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onStart(DownloadInfo downloadInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }

        });
        DownloadManager.getInstance().startDownload(context, downloadInfo, NetClient.getInstance());
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The separator suffix makes
     * sure a sibling such as ".../update2" does not pass as inside ".../update". A
     * canonicalization error counts as outside.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Download events from downloadApk, each delivered on the main thread; onSuccess receives the
     * saved file's path.
     */
    public interface DownloadCallback {

        void onStart();

        void onProgress(float progress);

        void onError();

        void onSuccess(String file);
    }

    /**
     * Reports a check result: isLatestVersion is true when no newer build is offered, and then
     * size, log and force details are null.
     */
    public interface UpgradeCallback extends FailureCallback {
        void onUpdateInfo(boolean isLatestVersion, String version, String path, String page, String md5, String size, String updateLog, String forceUpgrade, boolean isForceUpgrade, String code, String msg);
    }

}
