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
 * The level badges of the client configuration ("level_badge": level to image URL). The
 * icons are downloaded into the configuration's directory (files/<md5>/level_badge/<level>) and
 * read from there; the number expected is kept so that loadFromDisk can tell a complete set.
 */
public final class LevelBadgeCache {

    private static final String SUB_DIR = "level_badge";
    private static final String PREFS = "client_conf";
    private static final String COUNT_KEY = "level_badge_count_";

    private static final Map<String, String> iconPaths = new ConcurrentHashMap<>();
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(64);

    private LevelBadgeCache() {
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
        iconPaths.clear();
        bitmapCache.evictAll();
        String dir = ImageSaver.getSubDir(context, sign, SUB_DIR, false);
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

    /**
     * Downloads every icon of the configuration's "level_badge" object.
     */
    public static void parseLevelBadges(final Context context, JSONObject conf, String confMd5) {
        JSONObject icons = conf == null ? null : conf.optJSONObject("level_badge");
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
     * The badge of the level; null when it is not downloaded.
     */
    public static Bitmap getLevelBitmap(Context context, String level) {
        if (level == null) {
            return null;
        }
        Bitmap bitmap = bitmapCache.get(level);
        if (bitmap == null) {
            String path = iconPaths.get(level);
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    bitmapCache.put(level, bitmap);
                }
            }
        }
        return bitmap;
    }
}
