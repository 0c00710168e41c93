/*
 * Downloads gift, parcel and global animation resources into the app cache and checks each file
 * against an expected MD5 before keeping it. The public add methods run on the caller's thread:
 * they walk the model lists, build URL-to-signature maps and post runnables to one background
 * handler. Because every runnable goes to the same HandlerThread, they run one at a time in the
 * order posted. Zip resources are unzipped next to the archive, face effects are kept as plain
 * files, and background images are cached under a separate image folder. A file that fails its
 * check, or unzips to nothing, is deleted so a later call downloads it again.
 */
package tv.panda.hudong.library.giftanim.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.hudong.library.biz.global_marquee_config.GlobalResBean;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.CryptoUtil;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.FileUtils;
import tv.panda.hudong.library.utils.RSAUtil;
import tv.panda.hudong.library.utils.ZipUtils;
import tv.panda.utils.Md5Utils;

/**
 * 礼物资源下载帮助类（下载后有Md5校验）
 */
public class SingleDownLoadTaskHelper {

    /**
     * Log tag shared by the outer class and all nested runnables.
     */
    private static final String TAG = "DownLoadTaskHelper";

    /**
     * Eagerly created singleton, so the download thread starts as soon as the class loads.
     */
    private static final SingleDownLoadTaskHelper ourInstance = new SingleDownLoadTaskHelper();

    public static SingleDownLoadTaskHelper getInstance() {
        return ourInstance;
    }

    /**
     * Bound to the looper of the "download" HandlerThread; everything posted here runs off the
     * caller's thread, in posting order.
     */
    private Handler downloadHandler;

    /**
     * The thread is started before its looper is read, because getLooper waits for a started
     * thread and a Handler needs a looper.
     */
    private SingleDownLoadTaskHelper() {
        HandlerThread handlerThread = new HandlerThread("download");
        handlerThread.start();
        downloadHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Splits each gift's Android icon resources into face effects and other animation zips, keyed
     * by URL with the signed MD5 as value, then queues both maps for download. Gifts without an
     * icon or Android bean add nothing; an empty or null list still posts two runnables that do
     * nothing.
     */
    public void addGiftSources(Context context, List<GiftInfo> giftInfos, String xid) {
        Map<String, String> sources = new HashMap<>();
        Map<String, String> faceSources = new HashMap<>();
        String fileDir = context.getCacheDir().getAbsolutePath() + "/xy/gifts/";

        // A stored value of 1 picks the new_effect1 asset instead of effect1; any other value,
        // including an unset one, uses effect1.
        int value = DataPreferences.getIntValue(context, "big_animation");

        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                String type = giftInfo.getType();
                GiftInfo.IconBean icon = giftInfo.getIcon();
                if (icon == null) {
                    continue;
                }
                GiftInfo.IconBean.AndroidBean androidBean = icon.getAndroid();
                if (androidBean == null) {
                    continue;
                }

                // Gift type "4" marks a face effect, which is fetched by FaceDownloadRunnable and
                // never unzipped.
                if ("4".equals(type)) {
                    faceSources.put(androidBean.getFace_effect(), androidBean.getFace_effect_md5());
                } else {
                    // Since the map is keyed by URL, a resource shared by several gifts is queued
                    // once, and the last signature put for that URL wins.
                    sources.put(androidBean.getAssign_gif(), androidBean.getAssign_gif_md5());
                    sources.put(androidBean.getCombo(), androidBean.getCombo_md5());
                    if (value == 1) {
                        sources.put(androidBean.getNew_effect1(), androidBean.getNew_effect1_md5());
                    } else {
                        sources.put(androidBean.getEffect1(), androidBean.getEffect1_md5());
                    }
                    sources.put(androidBean.getEffect2(), androidBean.getEffect2_md5());
                    sources.put(androidBean.getEffect3(), androidBean.getEffect3_md5());
                    sources.put(androidBean.getEffect3_roll(), androidBean.getEffect3_roll_md5());
                    sources.put(androidBean.getEffect3_tail(), androidBean.getEffect3_tail_md5());
                    sources.put(androidBean.getEffect3_tail(), androidBean.getEffect3_tail_md5());
                }

            }
        }
        // The regular zips are posted before the face effects, so on the single download thread
        // they finish first.
        downloadHandler.post(new DownloadRunnable(sources, fileDir, xid));
        downloadHandler.post(new FaceDownloadRunnable(faceSources, fileDir, xid));
    }

    /**
     * Same split as addGiftSources, but for parcel items, whose face type code is "10004", and
     * which may also carry an entry background image that is queued at once as its own task.
     */
    public void addParcelSources(Context context, List<ParcelInfo> parcelinfos, String xid) {
        Map<String, String> sources = new HashMap<>();
        Map<String, String> faceSources = new HashMap<>();
        File cacheDir = context.getCacheDir();
        String fileDir = cacheDir.getAbsolutePath() + "/xy/gifts/";
        int value = DataPreferences.getIntValue(context, "big_animation");
        if (parcelinfos != null) {
            if (parcelinfos.size() > 0) {
                for (ParcelInfo parcelInfo : parcelinfos) {
                    String type = parcelInfo.type;
                    ParcelInfo.Icon icon = parcelInfo.icon;
                    if (icon == null) {
                        continue;
                    }
                    ParcelInfo.Icon.Android androidBean = icon.android;
                    if (androidBean == null) {
                        continue;
                    }

                    if ("10004".equals(type)) {
                        faceSources.put(androidBean.face_effect, androidBean.face_effect_md5);
                    } else {
                        sources.put(androidBean.assign_gif, androidBean.assign_gif_md5);
                        sources.put(androidBean.combo, androidBean.combo_md5);

                        // With the big_animation flag at 1, only new_effect1 is queued; otherwise
                        // both effect1 and source_enter_app are.
                        if (value == 1) {
                            sources.put(androidBean.new_effect1, androidBean.new_effect1_md5);
                        } else {
                            sources.put(androidBean.effect1, androidBean.effect1_md5);
                            sources.put(androidBean.source_enter_app, androidBean.source_enter_app_md5);
                        }
                        sources.put(androidBean.effect2, androidBean.effect2_md5);
                        sources.put(androidBean.effect3, androidBean.effect3_md5);
                        sources.put(androidBean.effect3_roll, androidBean.effect3_roll_md5);
                        sources.put(androidBean.effect3_tail, androidBean.effect3_tail_md5);
                        String enter_bkimg = androidBean.enter_bkimg;
                        if (!TextUtils.isEmpty(enter_bkimg)) {
                            // Posted inside the loop, so each background image runs before the zip
                            // and face tasks posted after the loop.
                            downloadHandler.post(new ImageDownloadRunnable(enter_bkimg, cacheDir));
                        }
                    }

                }
            }
        }
        downloadHandler.post(new DownloadRunnable(sources, fileDir, xid));
        downloadHandler.post(new FaceDownloadRunnable(faceSources, fileDir, xid));
    }

    /**
     * Queues each global resource's bgzip archive with its bgzip_sign value; unlike gifts, that
     * value is later compared directly, without RSA decoding.
     */
    public void addGlobalSources(Context context, Map<String, GlobalResBean.GlobalRes> sources, String
            xid) {
        String fileDir = context.getCacheDir().getAbsolutePath() + "/xy/gifts/";

        Map<String, String> resourceMap = new HashMap<>();
        if (sources != null && sources.size() > 0) {
            for (GlobalResBean.GlobalRes globalRes : sources.values()) {
                resourceMap.put(globalRes.bgzip, globalRes.bgzip_sign);
            }
        }
        downloadHandler.post(new GlobalDownloadRunnable(resourceMap, fileDir, xid));
    }

    /**
     * Downloads, verifies and unzips the animation archives in one map, on the download thread.
     */
    private static class DownloadRunnable implements Runnable {
        private Map<String, String> sources;
        private String fileDir;
        private String xid;

        DownloadRunnable(Map<String, String> sources, String fileDir, String xid) {
            this.sources = sources;
            this.fileDir = fileDir;
            this.xid = xid;
        }

        @Override
        public void run() {
            if (sources != null) {
                if (sources.size() > 0) {
                    for (Map.Entry<String, String> entry : sources.entrySet()) {
                        downloadAndUnzip(entry.getKey(), entry.getValue());
                    }

                }

            }
        }

        /**
         * Skips a cached zip whose MD5 already matches; otherwise downloads, re-checks, and unzips
         * into a folder named after the zip. For example, a URL ending in "a/b/gift.zip" becomes
         * fileDir + "gift.zip", unpacked into fileDir + "gift".
         */
        private void downloadAndUnzip(String urlStr, String sign) {
            // Both a URL and a signature are required, so map entries with null keys or values
            // from missing icon fields are ignored here.
            if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(sign)) {
                return;
            }
            sign = getSign(sign);

            String zipName = getFilename(urlStr);
            File zipFile = new File(fileDir + zipName);
            // A stale or corrupt copy is deleted here; that delete is needed, since downloadFile
            // does nothing when the target file already exists.
            if (zipFile.exists()) {
                String md5 = CryptoUtil.MD5Hash(zipFile);
                if (md5.equals(sign)) {
                    return;
                } else {
                    boolean delete = zipFile.delete();
                    HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                    HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                }
            }

            HDLogger.t(TAG).e("start downloadFile : " + urlStr, new Object[0]);
            // The returned flag is null whenever nothing was fetched or the request failed; it is
            // only passed to the statistics call.
            String cdnFlag = downloadFile(urlStr, fileDir, zipName);
            HDLogger.t(TAG).e("end downloadFile : " + urlStr, new Object[0]);

            try {
                // Hashing the file again catches failed or partial downloads; a mismatch deletes
                // the file so the next call retries it.
                String md5 = CryptoUtil.MD5Hash(zipFile);
                if (!md5.equals(sign)) {
                    boolean delete = zipFile.delete();
                    HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                    HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                } else {
                    // A download is reported to statistics only after its hash matches.
                    StatisticController.getInstance().ClientResourceDownload(urlStr, cdnFlag, xid);
                    ZipUtils.UnZipFolder(fileDir + zipName, fileDir + getFilenameWithouPostfix(zipName));
                    File[] files = new File(fileDir + getFilenameWithouPostfix(zipName)).listFiles();
                    // An unzip that leaves the folder empty or missing deletes the zip, so the
                    // cached-zip shortcut above will not skip it next time.
                    if (files == null || files.length == 0) {
                        boolean delete = zipFile.delete();
                        HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                        HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                    }
                }
            } catch (Exception e) {
                // Any exception here, including from unzipping or from naming a zip without a dot,
                // drops the zip so it will be fetched again.
                boolean delete = zipFile.delete();
                HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns a Base64 signature into the expected MD5 string by decrypting it with the embedded RSA
     * public key and reading the bytes with the platform charset. Any failure is swallowed and
     * yields null, which cannot equal a hash string, so the file is treated as a mismatch.
     */
    private static String getSign(String sign) {
        String signString = null;
        try {
            byte[] bytes = RSAUtil.decryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQRaIqmjYln5hR/q5ZaA1HX5xo\nR/2aU2jXynZ1Bp/QtPZAcYe/euMHO6rGSAuM08RB4cf04PnB8kc9l8k953bj5hI2\n4j8/F/q7Kd3zWrZXLmNUVaa1hvblMbv8bNwC4FlmzIhnLORR2vlYR03A2PPXLHZ6\nfyVw6TUgjzzdmd8a9QIDAQAB\n", Base64.decode(sign, Base64.DEFAULT));
            signString = new String(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signString;
    }

    /**
     * Streams the URL into path + fileName only when that file does not exist yet, and returns the
     * response's "xy-cdn-flag" header. Errors are logged, not thrown, so callers must verify the
     * file themselves; the input stream is closed in every case.
     */
    private static String downloadFile(String urlStr, String path, String fileName) {
        InputStream inputStream = null;
        String flag = null;
        try {
            if (!FileUtils.isFileExist(path + fileName)) {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                inputStream = conn.getInputStream();
                // The header is read only after the body has been written, so a failed write
                // leaves the flag null.
                FileUtils.write2SDFromInput(path, fileName, inputStream);
                flag = conn.getHeaderField("xy-cdn-flag");
                Log.e(TAG, "Success urlStr: " + urlStr);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception urlStr: " + urlStr);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        Log.e(TAG, "cdn: " + flag);
        return flag;
    }

    /**
     * Keeps the text after the last slash, e.g. "a/b/gift.zip" gives "gift.zip"; a URL with no
     * slash is returned whole.
     */
    private static String getFilename(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        return urlStr.substring(urlStr.lastIndexOf("/") + 1);
    }

    /**
     * Drops everything from the last dot, so "gift.zip" gives "gift"; a name without a dot makes
     * substring throw.
     */
    private static String getFilenameWithouPostfix(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Downloads face effect files and verifies their MD5, but keeps them as downloaded files
     * without unzipping.
     */
    private static class FaceDownloadRunnable implements Runnable {
        private Map<String, String> sources;
        private String fileDir;
        private String xid;

        public FaceDownloadRunnable(Map<String, String> sources, String fileDir, String xid) {
            this.sources = sources;
            this.fileDir = fileDir;
            this.xid = xid;
        }

        @Override
        public void run() {
            if (sources != null) {
                if (sources.size() > 0) {
                    for (Map.Entry<String, String> entry : sources.entrySet()) {
                        download(entry.getKey(), entry.getValue());
                    }
                }
            }

        }

        /**
         * Same skip, download and recheck steps as DownloadRunnable, with the signature decrypted
         * through getSign first.
         */
        private void download(String urlStr, String sign) {
            if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(sign)) {
                return;
            }

            sign = getSign(sign);
            String zipName = getFilename(urlStr);
            File zipFile = new File(fileDir + zipName);
            if (zipFile.exists()) {
                String md5 = CryptoUtil.MD5Hash(zipFile);
                if (md5.equals(sign)) {
                    return;
                } else {
                    boolean delete = zipFile.delete();
                    HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                    HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                }
            }

            HDLogger.t(TAG).e("start downloadFile : " + urlStr, new Object[0]);
            String cdnFlag = downloadFile(urlStr, fileDir, zipName);
            HDLogger.t(TAG).e("end downloadFile : " + urlStr, new Object[0]);
            try {
                String md5 = CryptoUtil.MD5Hash(zipFile);
                // A mismatched download is deleted so the next call downloads it again.
                if (!md5.equals(sign)) {
                    boolean delete = zipFile.delete();
                    HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                    HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                } else {
                    StatisticController.getInstance().ClientResourceDownload(urlStr, cdnFlag, xid);
                }
            } catch (Exception e) {
                boolean delete = zipFile.delete();
                HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads and unzips the global resource archives queued by addGlobalSources.
     */
    private static class GlobalDownloadRunnable implements Runnable {
        private Map<String, String> sources;
        private String fileDir;
        private String xid;

        public GlobalDownloadRunnable(Map<String, String> sources, String fileDir, String xid) {
            this.sources = sources;
            this.fileDir = fileDir;
            this.xid = xid;
        }

        @Override
        public void run() {
            if (sources != null) {
                if (sources.size() > 0) {
                    for (Map.Entry<String, String> entry : sources.entrySet()) {
                        download(entry.getKey(), entry.getValue());
                    }
                }
            }

        }

        /**
         * Same flow as DownloadRunnable.downloadAndUnzip, except the sign value is used as the MD5
         * itself rather than passed through getSign.
         */
        private void download(String urlStr, String sign) {
            if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(sign)) {
                return;
            }
            String zipName = getFilename(urlStr);
            File zipFile = new File(fileDir + zipName);
            if (zipFile.exists()) {
                String md5 = CryptoUtil.MD5Hash(zipFile);
                if (md5.equals(sign)) {
                    return;
                } else {
                    boolean delete = zipFile.delete();
                    HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                    HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                }
            }

            HDLogger.t(TAG).e("start downloadFile : " + urlStr, new Object[0]);
            String cdnFlag = downloadFile(urlStr, fileDir, zipName);
            HDLogger.t(TAG).e("end downloadFile : " + urlStr, new Object[0]);

            try {
                String md5 = CryptoUtil.MD5Hash(zipFile);
                if (!md5.equals(sign)) {
                    boolean delete = zipFile.delete();
                    HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                    HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                } else {
                    StatisticController.getInstance().ClientResourceDownload(urlStr, cdnFlag, xid);
                    // The unzip target is the zip name without its extension, inside the same
                    // cache folder.
                    ZipUtils.UnZipFolder(fileDir + zipName, fileDir + getFilenameWithouPostfix(zipName));
                    File[] files = new File(fileDir + getFilenameWithouPostfix(zipName)).listFiles();
                    if (files == null || files.length == 0) {
                        boolean delete = zipFile.delete();
                        HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                        HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                    }
                }
            } catch (Exception e) {
                boolean delete = zipFile.delete();
                HDLogger.t(TAG).e("zipFile : " + zipFile.getAbsolutePath(), new Object[0]);
                HDLogger.t(TAG).e("delete : " + delete, new Object[0]);
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches one image under the cache dir's xy/image folder, with no checksum; the file is named
     * by the MD5 of its URL, so each distinct URL maps to one file.
     */
    private static class ImageDownloadRunnable implements Runnable {

        private String imageUrl;
        private String fileDir;

        public ImageDownloadRunnable(String imageUrl, File fileDir) {
            this.imageUrl = imageUrl;
            if (fileDir != null) {
                // The folder is fixed at construction and keeps a trailing slash, because the file
                // name is appended to it directly.
                this.fileDir = fileDir.getAbsolutePath() + "/xy/image/";
            }
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(imageUrl)) {
                try {
                    String filename = Md5Utils.md5(imageUrl);
                    // An existing file is taken as already cached and never fetched again.
                    if (!FileUtils.isFileExist(fileDir + filename)) {
                        URL url = new URL(imageUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        InputStream inputStream = conn.getInputStream();
                        FileUtils.write2SDFromInput(fileDir, filename, inputStream);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
