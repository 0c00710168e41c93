package tv.panda.account.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.panda.account.util.ImageSaver;
import tv.panda.live.server.download.DownloadInfo;
import tv.panda.live.server.download.DownloadManager;
import tv.panda.live.server.callback.DownloadCallback;
import tv.panda.network.download.DownloadNetImpl;
import tv.panda.live.net.request.SimpleRequest;

/**
 * The viewer level icons of the client configuration ("level_avatar": level to image URL). The
 * icons are downloaded into the configuration's directory (files/<md5>/level_avatar/<level>) and
 * read from there; the number expected is kept so that loadFromDisk can tell a complete set.
 */
public final class PortraitAdapter {

    private static final String SUB_DIR = "level_avatar";
    private static final String PREFS = "client_conf";
    private static final String COUNT_KEY = "level_avatar_count_";

    private static Context appContext;
    private static final Map<String, String> iconPaths = new ConcurrentHashMap<>();
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(64);

    private PortraitAdapter() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the icons saved for the configuration sign; true when all expected icons are there.
     */
    public static boolean loadFromDisk(Context context, String sign) {
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        String dir = ImageSaver.getSubDir(context, sign, SUB_DIR, false);
        iconPaths.clear();
        bitmapCache.evictAll();
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    iconPaths.put(f.getName(), f.getPath());
                }
            }
        }
        int expected = prefs(context).getInt(COUNT_KEY, 0);
        return expected > 0 && iconPaths.size() >= expected;
    }

    public static boolean isReady() {
        return appContext != null && !iconPaths.isEmpty()
                && iconPaths.size() >= prefs(appContext).getInt(COUNT_KEY, 0);
    }

    /**
     * Downloads every icon of the configuration's "level_avatar" object.
     */
    public static void parseConfig(final Context context, JSONObject conf, String confMd5) {
        JSONObject icons = conf == null ? null : conf.optJSONObject("level_avatar");
        if (icons == null) {
            return;
        }
        prefs(context).edit().putInt(COUNT_KEY, icons.length()).apply();
        String dir = ImageSaver.getSubDir(context, confMd5, SUB_DIR, true);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        Iterator<String> keys = icons.keys();
        while (keys.hasNext()) {
            final String level = keys.next();
            String url = icons.optString(level);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            DownloadInfo info = DownloadManager.getInstance().createDownloadInfo(dir, level, SUB_DIR + ":" + url,
                    new SimpleRequest(url));
            DownloadManager.getInstance().addTask(context, info, DownloadNetImpl.getInstance(), new DownloadCallback() {
                @Override
                public void onStart(DownloadInfo info) {
                }

                @Override
                public void onProgress(DownloadInfo info) {
                }

                @Override
                public void onError(DownloadInfo info, String errorMsg, Exception e) {
                }

                @Override
                public void onFinish(DownloadInfo info) {
                    iconPaths.put(level, info.getFilePath());
                    bitmapCache.remove(level);
                }
            });
        }
    }

    /**
     * The icon of the level; null when it is not downloaded.
     */
    public static Bitmap getLevelIcon(int level) {
        return getBitmap(level);
    }

    public static Bitmap getBitmap(int level) {
        String key = String.valueOf(level);
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            String path = iconPaths.get(key);
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    bitmapCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * A drawable of the app decoded by its resource name; null when there is none.
     */
    public static Bitmap loadBitmap(Context context, String drawableName) {
        int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
