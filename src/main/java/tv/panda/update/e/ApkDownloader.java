/*
 * Downloads an update APK into a cache folder named update as v<version>.apk, using an
 * HttpAsyncTask, and reports to an optional DownloadCallback. The task's doInBackground runs
 * downloadFile, which calls onStart, onHttpError and onError itself. Percentages pass through
 * onProgressUpdate to onProgress, and the saved path passes through onPostExecute to onComplete.
 * setCallback should come before download, since the callback field is read while the task runs.
 * fileMd5 and bytesToHex give a lowercase hex MD5 of a file.
 */
package tv.panda.update.e;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import tv.panda.network.HostRedirect;
import tv.panda.network.http.HttpAsyncTask;
import tv.panda.update.b.DownloadCallback;

/**
 * 用于升级下载安装包
 */

public class ApkDownloader {
    /**
     * Optional; every use is null-checked.
     */
    DownloadCallback callback;
    /**
     * Time of the last progress report; because it starts at 0, the first chunk reports at once.
     */
    long lastPublishTime;

    public void download(final Context context, final String httpUrl, String version) {
        // Example: version "5.2.1" gives v5.2.1.apk.
        final String fileName = "v" + version + ".apk";
        // The returned File is used as the folder that holds the APK, not as the APK itself.
        File file = getCacheFile(context, "update");
        if (file == null) {
            Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
        } else {
            final String path = file.getAbsolutePath();

            new HttpAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return downloadFile((String[]) params);
                }

                @Override
                protected void onPostExecute(Object o) {
                    reportResult((String) o);
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    reportProgress((Integer[]) values);
                }

                // Streams the response in 10240-byte chunks into path/fileName and returns that
                // path. It returns null after reporting either an HTTP status of 400 or more, or
                // any exception, to the callback.
                protected String downloadFile(String... paths) {
                    if (callback != null) {
                        callback.onStart();
                    }
                    int percent = 0;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    HttpURLConnection conn = null;
                    try {
                        try {
                            File folder = new File(path);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            File file = new File(path, fileName);

                            // Any earlier file of the same name is removed before the new
                            // download.
                            if (file.exists()) {
                                file.delete();
                            }

                            URL url = new URL(HostRedirect.rewrite(httpUrl));
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setConnectTimeout(30 * 1000);
                            conn.setReadTimeout(30 * 1000);
                            fos = new FileOutputStream(file);
                            //写数据
                            byte[] buffer = new byte[10240];
                            int len = 0;

                            double p = 0f;
                            long totalLength = 0;
                            conn.connect(); //开始连接
                            // getContentLength is -1 when the server sends no length, and percent
                            // then stays 0.
                            int totalLen = conn.getContentLength(); //获取文件大小
                            int responseCode = conn.getResponseCode();
                            // Statuses of 400 and up end here with onHttpError only, so onComplete
                            // is not called for them.
                            if (responseCode >= 400) {
                                if (callback != null) {
                                    callback.onHttpError();
                                }
                                return null;
                            } else {
                                is = conn.getInputStream();
                                while (p <= 100 && is != null) {
                                    len = is.read(buffer);
                                    totalLength += len;
                                    // Example: 2621440 of 5242880 bytes gives (int)(0.5 * 100) =
                                    // 50.
                                    percent = totalLen > 0 ? (int) ((float) totalLength / (float) totalLen * 100) : 0;
                                    // read returns -1 at the end of the stream, which ends the
                                    // loop.
                                    if (len <= 0) {
                                        break;
                                    }
                                    fos.write(buffer, 0, len);
                                    long currenttime = System.currentTimeMillis();
                                    // Reports at most about once per second when a callback is
                                    // set, and always for the chunk that reaches the full length,
                                    // so the final percentage is sent.
                                    if ((callback != null && currenttime - lastPublishTime > 1000) || (totalLen > 0 && totalLength >= totalLen)) {
                                        lastPublishTime = currenttime;
                                        publishProgress(new Integer[]{percent});
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            return null;
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        }
                        return path + File.separator + fileName;
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        return null;
                    }
                }

                protected void reportProgress(Integer... progress) {
                    super.onProgressUpdate(progress);
                    if (callback != null) {
                        callback.onProgress(progress[0]);
                    }
                }

                protected void reportResult(String result) {
                    super.onPostExecute(result);

                    // A null result means the failure was already reported from downloadFile, so
                    // nothing more is sent.
                    if (callback != null && result != null) {
                        callback.onComplete(result);
                    }
                }
            }.submit(new String[0]);
        }
    }

    //计算文件的md5
    public static String fileMd5(File file) {
        String md5 = null;
        // Returns null for a missing path, a directory, or a read failure.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digest;
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                md5 = bytesToHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }
        return md5;
    }

    //字节数组转十六进制字符串
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        String result = null;
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 turns a signed byte into 0 to 255, so -1 becomes ff rather than
                // ffffffff.
                int v = bytes[i] & 255;
                String hv = Integer.toHexString(v);
                // Single digits get a leading zero, for example 10 gives 0a, keeping two
                // characters per byte; a 16-byte MD5 digest becomes 32 characters.
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * With storage mounted it uses the app's external cache folder; if that throws, including when
     * getExternalCacheDir returns null, it falls back to a panda folder on external storage.
     * Otherwise it uses the download cache directory. It returns null only when every choice
     * fails.
     */
    public File getCacheFile(Context context, String fileName) {
        String cacheDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            try {
                cacheDir = context.getExternalCacheDir().getPath();
            } catch (Exception e) {
                try {
                    cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "panda";
                } catch (Exception e1) {}
            }
        } else {
            try {
                cacheDir = Environment.getDownloadCacheDirectory().getPath();
            } catch (Exception e) {}
        }
        return cacheDir == null ? null : new File(cacheDir + File.separator + fileName);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }
}
