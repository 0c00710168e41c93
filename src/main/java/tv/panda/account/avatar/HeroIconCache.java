/*
 * Resolves the badge bitmap for a VIP level and category, preferring an icon downloaded from the
 * config, then an image bundled with the app, then one fixed default. Each icon is keyed as level
 * * 1000 + category, both in the bundled table and in the names of downloaded files. loadHeroIcons
 * reads the icon list, stores its length in private preferences and downloads each icon with
 * Glide. isHeroAvatarReady scans the saved files and compares their number with that length. init
 * must run before getHeroIcon, because resource decoding uses the stored application context.
 */
package tv.panda.account.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.account.R;
import tv.panda.account.util.ImageSaver;
import tv.panda.account.util.VipCateResolver;

public class HeroIconCache {

    /**
     * Bundled images by key: levels 1 to 6 give each of the four categories its own image, while
     * level 7 maps all four categories to one image.
     */
    private static final HashMap<Integer, Integer> levelResIds = new HashMap<Integer, Integer>();
    /**
     * Target size handed to Glide for each downloaded icon.
     */
    private static int iconWidth = 100;
    private static int iconHeight = 28;

    public static String prefsName = "client_conf";
    /**
     * Maps key to downloaded file; loadHeroIcons replaces the whole map, and getFileIcon reads it
     * under the class lock.
     */
    private static Map<Integer, String> iconPaths = new HashMap<Integer, String>();
    /**
     * Neither cache overrides sizeOf, so both limits count entries; one holds decoded files, the
     * other decoded resources.
     */
    private static LruCache<Integer, Bitmap> fileBitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024);
    private static LruCache<Integer, Bitmap> resCache = new LruCache<Integer, Bitmap>(1024 * 1024);

    private static Context appContext;
    /**
     * Created from the first non-null context passed to getPrefs and reused after that.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        appContext = context;
        initLevelResources();
    }

    private static void initLevelResources() {
        levelResIds.put(1001, R.drawable.icon_qishi1);
        levelResIds.put(1002, R.drawable.icon_fashi1);
        levelResIds.put(1003, R.drawable.icon_mushi1);
        levelResIds.put(1004, R.drawable.icon_jueshi1);

        levelResIds.put(2001, R.drawable.icon_qishi2);
        levelResIds.put(2002, R.drawable.icon_fashi2);
        levelResIds.put(2003, R.drawable.icon_mushi2);
        levelResIds.put(2004, R.drawable.icon_jueshi2);

        levelResIds.put(3001, R.drawable.icon_qishi3);
        levelResIds.put(3002, R.drawable.icon_fashi3);
        levelResIds.put(3003, R.drawable.icon_mushi3);
        levelResIds.put(3004, R.drawable.icon_jueshi3);

        levelResIds.put(4001, R.drawable.icon_qishi4);
        levelResIds.put(4002, R.drawable.icon_fashi4);
        levelResIds.put(4003, R.drawable.icon_mushi4);
        levelResIds.put(4004, R.drawable.icon_jueshi4);

        levelResIds.put(5001, R.drawable.icon_qishi5);
        levelResIds.put(5002, R.drawable.icon_fashi5);
        levelResIds.put(5003, R.drawable.icon_mushi5);
        levelResIds.put(5004, R.drawable.icon_jueshi5);

        levelResIds.put(6001, R.drawable.icon_qishi6);
        levelResIds.put(6002, R.drawable.icon_fashi6);
        levelResIds.put(6003, R.drawable.icon_mushi6);
        levelResIds.put(6004, R.drawable.icon_jueshi6);

        levelResIds.put(7001, R.drawable.icon_yingxiongwang7);
        levelResIds.put(7002, R.drawable.icon_yingxiongwang7);
        levelResIds.put(7003, R.drawable.icon_yingxiongwang7);
        levelResIds.put(7004, R.drawable.icon_yingxiongwang7);
    }

    /**
     * Map being built by loadHeroIcons; it is published to iconPaths after the loop and again
     * after each saved download.
     */
    private static Map<Integer, String> newIconPaths;
    public static boolean isHeroAvatarReady(Context context, String curSign) {
        boolean loadAva;
        try {
            // The expected count is the list length stored by loadHeroIcons, defaulting to 0.
            int levelAvatarCount = getIntPref(context, "vips_icon_count_", 0);
            String dir = ImageSaver.getSubDir(context, curSign, "hero_avatar", false);
            if (!TextUtils.isEmpty(dir)) {
                File signDir = new File(dir);
                File[] list = signDir.listFiles();
                if (list != null) {
                    synchronized (HeroIconCache.class) {
                        for (File f : list) {
                            if (f.isFile()) {
                                String name = f.getName();
                                String path = f.getPath();
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                                    // Names are parsed as integers, so a non-numeric file name
                                    // throws and the method returns false. The map is added to,
                                    // never cleared here, so entries from earlier scans or loads
                                    // still count toward its size.
                                    iconPaths.put(Integer.valueOf(name), path);
                                }
                            }
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(curSign)) {
                return false;
            }
            int size = iconPaths.size();
            // Example: a list of 28 icons stores 28, so the result is true only when the map holds
            // exactly 28 keys.
            if (size == levelAvatarCount) {
                loadAva = true;
            } else {
                loadAva = false;
            }
        } catch (Exception e) {
            loadAva = false;
            e.printStackTrace();
        }
        return loadAva;
    }

    public static void loadHeroIcons(final Context context, final JSONObject jsonConf, final String confMd5) {
        try {
            JSONArray jsonItem = jsonConf.getJSONObject("vips_icon").getJSONArray("list");
            int size = jsonItem.length();
            putIntPref(context, "vips_icon_count_", size);
            newIconPaths = new HashMap<Integer, String>();
            for (int index = 0; index < size; ++index) {
                JSONObject item = jsonItem.getJSONObject(index);
                // An item without level starts at 0, so its key is the category alone; an item
                // without cate keeps level * 1000.
                Integer key = 0;
                if (item.has("level")) {
                    int level = item.getInt("level");
                    // Example: level 3 with a category that resolves to 2 gives key 3002, the same
                    // key getHeroIcon builds.
                    key = level * 1000;
                }
                if (item.has("cate")) {
                    String cate = item.getString("cate");
                    int vipCate = VipCateResolver.resolveCate(cate);
                    key += vipCate;
                }

                if (item.has("icon")) {
                    String icon = item.getString("icon");
                    // Until its download is saved, the entry holds the icon URL rather than a
                    // local file path.
                    newIconPaths.put(key, icon);
                    final Integer finalKey = key;
                    Glide.with(context).load(icon).asBitmap().into(new SimpleTarget<Bitmap>(iconWidth, iconHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            saveResource(resource, glideAnimation);
                        }

                        public void saveResource(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The file is named by the key inside the confMd5 directory, which is
                            // the form isHeroAvatarReady parses back.
                            String dir = ImageSaver.getSubDir(context, confMd5, "hero_avatar", true);
                            File file = new File(dir, String.valueOf(finalKey));
                            String filepath = file.getPath();
                            boolean saved = ImageSaver.saveBitmap(resource, dir, String.valueOf(finalKey));
                            if (saved) {
                                synchronized (HeroIconCache.class) {
                                    newIconPaths.put(finalKey, filepath);
                                }
                            }

                            // Published after every save, so getFileIcon sees each local path as
                            // soon as its file is written.
                            synchronized (HeroIconCache.class) {
                                iconPaths = newIconPaths;
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                }
            }

            synchronized (HeroIconCache.class) {
                // Published right after the requests are queued, before any download has finished;
                // a JSON error ends the load silently, in the catch below.
                iconPaths = newIconPaths;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: level 2 with category 4 gives key 2004. A saved file for 2004 wins, otherwise the
     * bundled image is used. A level or category of zero or below goes straight to the default
     * image.
     */
    public static Bitmap getHeroIcon(int vipLevel, int vip_cate) {
        int key = vipLevel * 1000 + vip_cate;
        Bitmap bitmap = null;
        if (vip_cate > 0 && vipLevel > 0) {
            bitmap = getFileIcon(key);

            if (bitmap == null) {
                bitmap = getResourceIcon(key);
            }
        }

        if (bitmap == null) {
            // The default is decoded again on every call, not cached, and it needs init to have
            // set appContext.
            bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_new_hero);
        }

        return bitmap;
    }

    private static Bitmap getResourceIcon(int key) {
        Bitmap bitmap;
        bitmap = null;
        // Keys missing from levelResIds, such as a level of 8, give null here.
        if (resCache.get(key) != null) {
            bitmap = resCache.get(key);
        } else {
            if (levelResIds.containsKey(key)) {
                int resId = levelResIds.get(key);

                bitmap = BitmapFactory.decodeResource(appContext.getResources(), resId);
                if (bitmap != null) {
                    resCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    private static Bitmap getFileIcon(int key) {
        Bitmap bitmap = null;
        synchronized (HeroIconCache.class) {
            try {
                synchronized (HeroIconCache.class) {
                    if (fileBitmapCache.get(key) != null) {
                        bitmap = fileBitmapCache.get(key);
                    } else {
                        if (iconPaths.containsKey(key)) {
                            String filename = iconPaths.get(key);
                            File file = new File(filename);
                            if (file.exists()) {
                                bitmap = BitmapFactory.decodeFile(filename);
                                if (bitmap != null) {
                                    fileBitmapCache.put(key, bitmap);
                                } else {
                                    // A file that cannot be decoded is deleted, so a later scan no
                                    // longer counts it.
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }


    /**
     * Only the first non-null context is used; later calls return that same instance whatever
     * context they pass, and return null if no context has been given yet.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Returns defaultValue when no preferences exist yet or reading throws, for example when a
     * non-int value is stored under the name.
     */
    public static int getIntPref(Context context, String name, int defaultValue) {
        int result = defaultValue;
        try {
            SharedPreferences spf = getPrefs(context);
            if (spf != null) {
                result = spf.getInt(name, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void putIntPref(Context context, String name, int value) {
        SharedPreferences spf = getPrefs(context);
        if (spf != null) {
            SharedPreferences.Editor edit = spf.edit();
            edit.putInt(name, value);
            // commit writes synchronously, so the count is stored before loadHeroIcons queues any
            // download.
            edit.commit();
        }
    }
}
