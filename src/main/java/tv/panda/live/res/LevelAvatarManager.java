/*
 * Keeps level badge images. A level's bitmap or path comes first from files downloaded under
 * filesDir/<sign>/level_avatar, and otherwise from a fixed table of bundled drawables.
 * refreshLevelAvatars indexes the files of the current config sign and removes the directory of
 * the sign stored as old. checkUpdate posts fetchConfig to the main looper unless a check is
 * running or today's check already succeeded. The fetched config is checked against its MD5 sign,
 * each level's image is downloaded, and the new sign becomes current. filePaths is shared by the
 * loaders and the download callbacks under the instance monitor.
 */
package tv.panda.live.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.panda.live.biz.config.PandaConfigBiz;
import tv.panda.live.log.Logger;
import tv.panda.rbi.device.FileUtils;
import tv.panda.util.Md5Util;
import tv.panda.live.util.SettingPrefs;

public class LevelAvatarManager {
    private static final String logTag = LevelAvatarManager.class.getSimpleName();

    /**
     * True once files were indexed for a non-empty current sign or a new config was applied;
     * together with today's stored check date it lets checkUpdate skip the request.
     */
    private static boolean levelAvatarReady = false;
    /**
     * Sign of the config whose images are in use; it also names the directory under filesDir that
     * holds them.
     */
    private static String currentSign  = "";
    /**
     * Sign of the config being applied, copied into currentSign once its prefs are written.
     */
    private static String newSign  = "";
    /**
     * File name to path; lookups use the 1-based level as text, so the file for level 3 is
     * expected under the key "3".
     */
    private static Map<String,String> filePaths = new HashMap<String, String>();
    /**
     * Bitmaps decoded from those files, keyed like filePaths.
     */
    private static ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<String, Bitmap>();
    /**
     * Replaced by a new empty map on each fetchConfig; every finished download installs it as
     * bitmapCache, so bitmaps decoded before that are no longer found there.
     */
    private static ConcurrentHashMap<String, Bitmap> pendingBitmaps;
    public static Map<String, String> avatarPaths = new HashMap<String, String>();
    /**
     * Set while a check is pending or a config request is running; checkUpdate returns at once
     * while it is true, and only the skip branch or a request callback clears it.
     */
    private static boolean loading = false;


    /**
     * Decoded drawables by 0-based position; a plain map, unlike bitmapCache.
     */
    private static Map<Integer, Bitmap> resBitmapCache = new HashMap<Integer, Bitmap>();
    /**
     * Fallback drawables indexed by level minus one: 45 entries, nine tier names of five each,
     * every tier ordered 05 down to 01, so position 0 is the first 05 entry and position 44 the
     * last 01.
     */
    private static final int[] levelResIds = {
            R.drawable.pl_libres_gift_rank_qingtong05,
            R.drawable.pl_libres_gift_rank_qingtong04,
            R.drawable.pl_libres_gift_rank_qingtong03,
            R.drawable.pl_libres_gift_rank_qingtong02,
            R.drawable.pl_libres_gift_rank_qingtong01,
            R.drawable.pl_libres_gift_rank_baiyin05,
            R.drawable.pl_libres_gift_rank_baiyin04,
            R.drawable.pl_libres_gift_rank_baiyin03,
            R.drawable.pl_libres_gift_rank_baiyin02,
            R.drawable.pl_libres_gift_rank_baiyin01,
            R.drawable.pl_libres_gift_rank_huangjin05,
            R.drawable.pl_libres_gift_rank_huangjin04,
            R.drawable.pl_libres_gift_rank_huangjin03,
            R.drawable.pl_libres_gift_rank_huangjin02,
            R.drawable.pl_libres_gift_rank_huangjin01,
            R.drawable.pl_libres_gift_rank_bojin05,
            R.drawable.pl_libres_gift_rank_bojin04,
            R.drawable.pl_libres_gift_rank_bojin03,
            R.drawable.pl_libres_gift_rank_bojin02,
            R.drawable.pl_libres_gift_rank_bojin01,
            R.drawable.pl_libres_gift_rank_zuanshi05,
            R.drawable.pl_libres_gift_rank_zuanshi04,
            R.drawable.pl_libres_gift_rank_zuanshi03,
            R.drawable.pl_libres_gift_rank_zuanshi02,
            R.drawable.pl_libres_gift_rank_zuanshi01,
            R.drawable.pl_libres_gift_rank_zongshi05,
            R.drawable.pl_libres_gift_rank_zongshi04,
            R.drawable.pl_libres_gift_rank_zongshi03,
            R.drawable.pl_libres_gift_rank_zongshi02,
            R.drawable.pl_libres_gift_rank_zongshi01,
            R.drawable.pl_libres_gift_rank_wangzhe05,
            R.drawable.pl_libres_gift_rank_wangzhe04,
            R.drawable.pl_libres_gift_rank_wangzhe03,
            R.drawable.pl_libres_gift_rank_wangzhe02,
            R.drawable.pl_libres_gift_rank_wangzhe01,
            R.drawable.pl_libres_gift_rank_zhizun05,
            R.drawable.pl_libres_gift_rank_zhizun04,
            R.drawable.pl_libres_gift_rank_zhizun03,
            R.drawable.pl_libres_gift_rank_zhizun02,
            R.drawable.pl_libres_gift_rank_zhizun01,
            R.drawable.pl_libres_gift_rank_shishi05,
            R.drawable.pl_libres_gift_rank_shishi04,
            R.drawable.pl_libres_gift_rank_shishi03,
            R.drawable.pl_libres_gift_rank_shishi02,
            R.drawable.pl_libres_gift_rank_shishi01
    };

    private static LevelAvatarManager instance;
    private LevelAvatarManager() {

    }

    /**
     * Runs fetchConfig on the main thread after the delay given to checkUpdate.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Creates the instance lazily; the second null check under the class lock keeps two racing
     * callers from building two instances.
     */
    public static LevelAvatarManager getInstance() {
        if(instance==null){
            synchronized (LevelAvatarManager.class){
                if(instance==null){
                    instance = new LevelAvatarManager();
                }
            }
        }
        return instance;
    }

    /**
     * currentSign must be set before loadLocalAvatars, which reads it to find the directory; the
     * old sign's directory is removed only afterwards.
     */
    public void refreshLevelAvatars(Context context) {
        currentSign = getCurrentSign();
        boolean bLoadLevelAvatar = loadLocalAvatars(context);
        levelAvatarReady = bLoadLevelAvatar;
        clearOldAvatars(context);
    }

    /**
     * Adds each regular file in the current sign's level_avatar directory to filePaths without
     * clearing earlier entries, and never creates the directory. Returns false when the directory
     * is missing or cannot be listed, when the sign is empty, or when the map stays empty.
     */
    private boolean loadLocalAvatars(Context context) {
        synchronized (LevelAvatarManager.this) {
            boolean bRet = false;
            String dir = getSubDir(context, currentSign, "level_avatar", false);
            if(!TextUtils.isEmpty(dir)) {
                File signDir = new File(dir);
                File[] list = signDir.listFiles();
                if(list!=null) {
                    for (File f : list) {
                        if (f.isFile()) {
                            String name = f.getName();
                            String path = f.getPath();
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                                filePaths.put(name, path);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(currentSign) && filePaths.size() > 0) {
                        bRet = true;
                    }
                }
            }
            return bRet;
        }
    }

    /**
     * Deletes the whole directory of the sign saved as old, not only its level_avatar folder, then
     * clears that pref. When the directory is already gone, getSignDir returns an empty string and
     * the pref stays set.
     */
    private void clearOldAvatars(Context context) {
        String oldSign = SettingPrefs.getOldClientConfSign();
        if(!TextUtils.isEmpty(oldSign)){
            String strOldDir = getSignDir(context, oldSign, false);
            if(!TextUtils.isEmpty(strOldDir)){
                File oldDir = new File(strOldDir);
                if(oldDir.exists()) {
                    FileUtils.deleteRecursive(oldDir.getAbsolutePath());
                }
                SettingPrefs.setOldClientConfSign("");
            }
        }
    }

    /******************************************
     * 引用等级头像
     ******************************************/
    public Bitmap getLevelBitmap(Context context, int position) {
        // position is 0-based (level minus one); a downloaded file wins over the bundled drawable,
        // and a negative position returns null.
        Bitmap bitmap = null;
        if(position>=0) {
            bitmap = loadFileBitmap(position);
            if(bitmap==null){
                bitmap = loadResBitmap(context,position);
            }
        }
        return bitmap;
    }

    /**
     * Out-of-range positions return null. A failed decode is logged and shown as a toast but not
     * cached, so the next call decodes again.
     */
    private Bitmap loadResBitmap(Context context, int position) {
        Bitmap bitmap = null;
        Integer key = position;
        if(resBitmapCache.containsKey(key)) {
            bitmap = resBitmapCache.get(key);
        }else{
            if (position >= 0 && position < levelResIds.length) {
                int resId = levelResIds[position];
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    resBitmapCache.put(key, bitmap);
                }else{
                    com.orhanobut.logger.Logger.t(logTag).d((Object) "bitmap==null");
                    Toast.makeText(context,
                            "bitmap==null", 0)
                            .show();
                }
            }
        }
        return bitmap;
    }

    /**
     * The file key is one more than position; for example, position 0 reads the entry named "1". A
     * missing or undecodable file returns null and is not cached, which leaves getLevelBitmap to
     * use the drawable.
     */
    private Bitmap loadFileBitmap(int position) {
        synchronized (LevelAvatarManager.this) {
            Bitmap bitmap = null;
            String key = "" + (position + 1);
            if (bitmapCache.containsKey(key)) {
                bitmap = bitmapCache.get(key);
            } else {
                if (filePaths.containsKey(key)) {
                    String filename = filePaths.get(key);
                    File file = new File(filename);
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(filename);
                        if (bitmap != null) {
                            bitmapCache.put(key, bitmap);
                        }
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * A file path is tried for non-negative positions. resId is filled whenever no existing file
     * was found, and stays 0 outside the table.
     */
    public LevelImage getLevelImage(int position) {
        LevelImage imagePath = new LevelImage();
        if (position >= 0) {
            imagePath.path = getFilePath(position);
        }
        if(TextUtils.isEmpty(imagePath.path)){
            imagePath.resId = getResId(position);
        }
        return imagePath;
    }

    /**
     * Holds both the instance monitor and the class monitor. Returns the absolute path only if the
     * file still exists, otherwise null, which makes getLevelImage fall back to a resource id.
     */
    private String getFilePath(int position) {
        synchronized (LevelAvatarManager.this) {
            String path = null;
            String key = "" + (position + 1);
            synchronized (LevelAvatarManager.class) {
                if (filePaths.containsKey(key)) {
                    String filename = filePaths.get(key);
                    File file = new File(filename);
                    if (file.exists()) {
                        path = file.getAbsolutePath();
                    }
                }
            }
            return path;
        }
    }
    /**
     * For example, position 44 gives the last table entry and position 45 gives 0.
     */
    private int getResId(int position) {
        int resId = 0;
        if (position >= 0 && position < levelResIds.length) {
            resId = levelResIds[position];
        }
        return resId;
    }

    /**********************************
     *  更新等级头像
     **********************************/
    private String getCurrentSign() {
        // Reads the stored sign only while currentSign is empty, so a sign set by applyNewConf is
        // kept.
        if(TextUtils.isEmpty(currentSign)) {
            currentSign = SettingPrefs.getCurrentClientConfSign();
        }
        return currentSign;
    }

    /**
     * Any failure, such as a missing key, is logged and returns defValue instead of throwing.
     */
    public String getStringOrDefault(JSONObject jsonObject, String key, String defValue) {
        try {
            return jsonObject.getString(key);
        }
        catch (Exception e) {
            Logger.log(logTag,e);
            return defValue;
        }
    }
    /**
     * Applies the config only when the MD5 of its text matches confMd5, ignoring case; on a
     * mismatch nothing changes. Prefs are written after downloadAvatars returns. A JSON parse
     * failure skips them and leaves levelAvatarReady unchanged.
     */
    private void applyNewConf(Context context, String strConf, String confMd5, String tag) {
        String md5chk = Md5Util.md5(strConf);
        if (md5chk.equalsIgnoreCase(confMd5)) {
            try {
                newSign = confMd5;
                JSONObject jsonConf = new JSONObject(strConf);
                downloadAvatars(context, tag, jsonConf, confMd5);
                SettingPrefs.setCurrentClientConfSign(newSign);
                // The outgoing sign is stored as old so the next refreshLevelAvatars deletes its
                // directory.
                SettingPrefs.setOldClientConfSign(currentSign);
                currentSign = newSign;
                String strCurrentDate = getCurrentDate();
                // Storing today's date with levelAvatarReady set lets checkUpdate skip further
                // requests until the date string changes.
                SettingPrefs.setClientConfCheckDate(strCurrentDate);
                levelAvatarReady = true;
            } catch (Exception e) {
                Logger.log(logTag,e);
            }
        }

    }

    /**
     * Each key of the level_avatar object is passed as the image name together with its URL, or
     * with an empty URL when the value cannot be read as a string. A missing level_avatar object
     * is caught here, so applyNewConf still records the new sign.
     */
    private void downloadAvatars(Context context, String tag, JSONObject jsonConf, String confMd5){
        try {
            JSONObject jsonAvatar = jsonConf.getJSONObject("level_avatar");
            Iterator<String> ite = jsonAvatar.keys();
            while(ite!=null && ite.hasNext()) {
                String key = ite.next();
                if(!TextUtils.isEmpty(key)) {
                    String url = getStringOrDefault(jsonAvatar, key, "");
                    Logger.log("xx", "applyNewConf | new task:"+key + " url:"+url);
                    PandaConfigBiz.getInstance().downloadLevelAvatar(context, tag, url, key, confMd5, new PandaConfigBiz.AvatarCallback() {
                        @Override
                        public void onDownloaded(String key, String filePath) {
                            // Locked on the instance, the same monitor the loaders and getFilePath
                            // take for their map access.
                            synchronized (LevelAvatarManager.this) {
                               Logger.log(logTag,"file saved:"+key+" file:"+filePath);
                               // The key from the config becomes the filePaths key that
                               // loadFileBitmap and getFilePath look up.
                               filePaths.put(key, filePath);
                               bitmapCache =  pendingBitmaps;
                            }
                        }
                    });
                }
            }
         } catch (Exception e) {
                Logger.log(logTag,e);
         }
    }

    /**
     * loading stays true from here until the skip branch below or a fetchConfig callback resets
     * it.
     */
    public void checkUpdate(final Context context, long delayMillis, final String tag){
        if(loading){
            return;
        }
        if(!loading) {
            loading = true;
        }
        String strOldDate = SettingPrefs.getClientConfCheckDate();
        String strCurrentDate = getCurrentDate();
        // The dates are compared as strings for equality only; a check is skipped when one already
        // succeeded on the same day.
        if (strCurrentDate.compareTo(strOldDate) == 0 && levelAvatarReady) {
            loading = false;
        }else{
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(context,tag);
                }
            },delayMillis);
        }
    }

    /**
     * Sends the current sign with the request. Both callbacks clear loading; since the method is
     * public, it can also be called without going through checkUpdate.
     */
    public void fetchConfig(final Context context, final String tag){
        pendingBitmaps = new ConcurrentHashMap<>();
        PandaConfigBiz.getInstance().requestTvConf(context, tag, currentSign, new PandaConfigBiz.TvConfCallback() {
                @Override
                public void onFailure(String code, String msg) {
                    loading = false;
                }
                @Override
                public void onConf(String new_conf, String new_sign) {
                    applyNewConf(context, new_conf, new_sign, tag);
                    loading = false;
                }
            });
    }

    /**
     * Returns filesDir/sign, or an empty string when the directory is missing and bCreate is
     * false, or when mkdirs fails.
     */
    private String getSignDir(Context context, String sign, boolean bCreate) {
        String ret = "";
        File filesDir = context.getFilesDir();
        String dir = filesDir.getPath() + File.separator + sign;
        File signDir = new File(dir);
        if(signDir.exists()){
            ret = signDir.getPath();
        } else if(bCreate){
            if(signDir.mkdirs()){
                ret = signDir.getPath();
            }
        }
        return ret;
    }
    /**
     * Same rule one level down: an empty string unless both directories exist or are created.
     */
    private String getSubDir(Context context, String sign, String subDir,  boolean bCreate) {
        String retDir = "";
        String signDir = getSignDir(context,  sign, bCreate);
        if(!TextUtils.isEmpty(signDir)){
            String dir = signDir + File.separator + subDir;
            File fileDir = new File(dir);
            if(fileDir.exists()){
                retDir = fileDir.getPath();
            } else if(bCreate){
                if(fileDir.mkdirs()){
                    retDir = fileDir.getPath();
                }
            }
        }
        return retDir;
    }

    /**
     * Builds year-month-day without padding from Calendar, whose month is 0-based; the string is
     * only compared with the stored check date.
     */
    private String getCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        String strDate = String.valueOf(year);
        strDate+="-";
        strDate+=String.valueOf(month);
        strDate+="-";
        strDate+=String.valueOf(date);
        return strDate;
    }
}
