/*
 * Supplies icon bitmaps keyed by level and category, trying files downloaded from the stream
 * manager's tags first, then bundled drawables, then one generic drawable. init must run first,
 * because it stores the context used by downloads and decoding and fills the drawable table.
 * downloadIcons only records file paths in pathCache, either at once for files already on disk or
 * later from a download completion callback. Lookups read those paths lazily, decode them and keep
 * the bitmaps in bitmapCache. All keys come from cacheKey, and pathCache is guarded by its own
 * monitor because the download callbacks write it while lookups read it.
 */
package tv.panda.live.panda.hero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.util.List;

import tv.panda.stream.LiveStreamManager;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.download.DownloadManager;
import tv.panda.live.panda.R;
import tv.panda.util.Md5Util;

public class HeroIconCache {

    /**
     * Maps a cache key to the absolute path of a downloaded icon file, and is only touched inside
     * synchronized(pathCache).
     */
    private static final SparseArray<String> pathCache = new SparseArray<>();
    /**
     * sizeOf is not overridden, so LruCache counts entries and this limit is 1024*1024 bitmaps,
     * not bytes.
     */
    private static final LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(1024 * 1024);

    /**
     * Maps a cache key to a bundled drawable id; filled once by registerResIds.
     */
    private static final SparseIntArray resIds = new SparseIntArray();
    private static LruCache<Integer, Bitmap> resBitmapCache = new LruCache<>(1024 * 1024);

    /**
     * Stays null until init runs, and every download or decode path dereferences it.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context means the static field does not hold on to an Activity.
        appContext = context.getApplicationContext();
        registerResIds();
    }

    /**
     * Keys follow cacheKey, so they cover levels 1 to 6 with categories 1 to 3 (for example, 2003
     * is level 2, category 3). Category 4 and levels above 6 have no entry.
     */
    private static void registerResIds() {
        resIds.put(1001, R.drawable.pl_libres_icon_qishi1);
        resIds.put(1002, R.drawable.pl_libres_icon_fashi1);
        resIds.put(1003, R.drawable.pl_libres_icon_mushi1);

        resIds.put(2001, R.drawable.pl_libres_icon_qishi2);
        resIds.put(2002, R.drawable.pl_libres_icon_fashi2);
        resIds.put(2003, R.drawable.pl_libres_icon_mushi2);

        resIds.put(3001, R.drawable.pl_libres_icon_qishi3);
        resIds.put(3002, R.drawable.pl_libres_icon_fashi3);
        resIds.put(3003, R.drawable.pl_libres_icon_mushi3);

        resIds.put(4001, R.drawable.pl_libres_icon_qishi4);
        resIds.put(4002, R.drawable.pl_libres_icon_fashi4);
        resIds.put(4003, R.drawable.pl_libres_icon_mushi4);

        resIds.put(5001, R.drawable.pl_libres_icon_qishi5);
        resIds.put(5002, R.drawable.pl_libres_icon_fashi5);
        resIds.put(5003, R.drawable.pl_libres_icon_mushi5);

        resIds.put(6001, R.drawable.pl_libres_icon_qishi6);
        resIds.put(6002, R.drawable.pl_libres_icon_fashi6);
        resIds.put(6003, R.drawable.pl_libres_icon_mushi6);
    }

    /**
     * Each tag's name is parsed as the level and its code as the category. Its label goes to the
     * download request, and the label's MD5 names the local file, so the same label maps to the
     * same file on every run.
     */
    public static void downloadIcons() {
        List<SearchConfig.Tag> levels = LiveStreamManager.getInstance().getTags();
        DownloadManager.Pipe downloadPipe = null;
        if (levels != null) {
            for (SearchConfig.Tag hero : levels) {
                if (hero != null) {
                    int heroLevel;
                    try {
                        // Tags whose name is not an integer are skipped.
                        heroLevel = Integer.parseInt(hero.name);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    // A null or empty code gives category 0. Such keys are still stored, but
                    // getLevelBitmapByCate never reads them.
                    int heroCate = HeroCategory.cateOf(hero.code);

                    if (!TextUtils.isEmpty(hero.label)) {
                        final int key = cacheKey(heroLevel, heroCate);
                        String path = iconFolder(appContext);
                        String filename = Md5Util.md5(hero.label);
                        String fullPath = path + File.separator + filename;
                        File file = new File(fullPath);
                        // A file that already exists is reused without a download. If it later
                        // fails to decode, getCachedBitmap deletes it, so the next call here
                        // downloads it again.
                        if (file.exists()) {
                            synchronized (pathCache) {
                                pathCache.put(key, fullPath);
                            }
                            continue;
                        }

                        // The pipe is created only once a download is actually needed, and every
                        // request in this call shares it.
                        if (downloadPipe == null) {
                            downloadPipe = DownloadManager.getInstance().createPipe("DownloadPipe-HeroLevelConf", false);
                        }

                        DownloadManager.getInstance().enqueue(new DownloadManager.Request(hero.label, path, filename, false,
                                new DownloadManager.Listener.SimpleListener() {
                            @Override
                            public void onComplete(@NonNull DownloadManager.Task task) {
                                synchronized (pathCache) {
                                    // The path is rebuilt from the request's folder and file name,
                                    // which gives the same value as fullPath above.
                                    pathCache.put(key, task.getRequest().getFolder() + File.separator + task.getRequest().getFileName());
                                }
                            }
                        }), downloadPipe);
                    }
                }
            }
        }
    }

    private static String iconFolder(Context context) {
        // Resolves to <filesDir>/broadcast/hero_avatar.
        return context.getFilesDir() + File.separator + "broadcast" + File.separator + "hero_avatar";
    }

    /**
     * For example, level 3 with category 2 gives 3002. Categories stay between 0 and 4, so
     * distinct level/category pairs never collide.
     */
    private static int cacheKey(int vip_level, int vip_cate) {
        return vip_level * 1000 + vip_cate;
    }

    public static Bitmap getLevelBitmap(int vip_level, String cate) {
        return getLevelBitmapByCate(vip_level, HeroCategory.cateOf(cate));
    }

    /**
     * Lookup order is downloaded file, bundled drawable, then the generic icon. A level of 0 or
     * less returns null, and category 0 goes straight to the generic icon. For example, level 7
     * with category 1 gives key 7001, which has no download and no resIds entry, so it ends at the
     * fallback.
     */
    public static Bitmap getLevelBitmapByCate(int vip_level, int vip_cate) {
        if (vip_level <= 0) return null;

        int vip_id = cacheKey(vip_level, vip_cate);
        Bitmap result = null;
        if (vip_cate > 0) {
            result = getCachedBitmap(vip_id);
            //读取缓存中的资源文件, 当没有从服务器下载到图片时走这一步
            if (result == null) {
                result = getResBitmap(vip_id);
            }
        }

        if (result == null) {
            // The fallback is decoded again on every call and is not cached.
            result = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.pl_libres_icon_new_hero);
        }
        return result;
    }

    /**
     * Returns null when no path is recorded, the file is missing, decoding fails, or any exception
     * is thrown. A file that does not decode is deleted so it can be downloaded again.
     */
    private static Bitmap getCachedBitmap(int key) {
        Bitmap result = null;
        try {
            if (bitmapCache.get(key) != null) {
                result = bitmapCache.get(key);
            } else {
                String path;
                synchronized (pathCache) {
                    path = pathCache.get(key, null);
                }

                if (path == null) {
                    result = null;
                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        result = BitmapFactory.decodeFile(path);
                        if (result != null) {
                            bitmapCache.put(key, result);
                        } else {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * resIds returns -1 for keys it lacks, which marks an icon that has no bundled drawable.
     */
    private static Bitmap getResBitmap(int key) {
        Bitmap result = null;
        if (resBitmapCache.get(key) != null) {
            result = resBitmapCache.get(key);
        } else {
            if (resIds.get(key, -1) != -1) {
                int resId = resIds.get(key);
                result = BitmapFactory.decodeResource(appContext.getResources(), resId);
                if (result != null) {
                    resBitmapCache.put(key, result);
                }
            }
        }
        return result;
    }
}
