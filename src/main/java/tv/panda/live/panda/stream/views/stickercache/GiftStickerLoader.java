/*
 * Keeps gift and gesture sticker zip files cached under the app's external files directory and
 * shows them on a weakly held sticker view. startWorker starts a background HandlerThread, and 300
 * ms later InitTask runs on the main thread, builds workerHandler and calls requestHostConfig. The
 * config callback stores the items, checks each cached zip against its text value, deletes any
 * file that does not match and posts a DownloadTask to the worker. Combo push messages pick a
 * verified zip for the gift and show it, while time-sync actions are mapped to a selected gesture
 * item whose sticker is then shown. setSticker binds the view and registers this object as its
 * listeners.
 */
package tv.panda.live.panda.stream.views.stickercache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tv.panda.StreamContracts;
import tv.panda.callback.ChatRoom;
import tv.panda.callback.event.TimeSync;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz.config.PandaConfigBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.stream.views.gesturesetting.GestureItem;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.FileUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.stream.LiveStreamManager;

/**
 * Acts as the callback for time sync, chat-room updates and combo pushes; setSticker hands this
 * object to the view through setStickerListener and setHandActionListener.
 */
public class GiftStickerLoader implements TimeSync.TimeSyncCallback, ChatRoom.ChatRoomListener, PushManager.ComboMessageListener {

    /**
     * Main-looper handler that runs the delayed InitTask; stopWorker clears every callback on it.
     */
    private Handler mainHandler;
    /**
     * Package-private so InitTask can read the looper and assign workerHandler; workerHandler
     * stays null until InitTask runs, and every download post first checks it for null.
     */
    HandlerThread workerThread;
    Handler workerHandler;
    /**
     * Null until setSticker is called; each use goes through get() because the view can be
     * collected.
     */
    private WeakReference<StreamContracts.Sticker2> stickerRef;
    /**
     * Built once and ending in File.separator, so the path builders append names directly.
     */
    private final String cacheDir;
    /**
     * Reset to an empty string at the start of each loadGiftPaths call and left holding the path
     * that call returns.
     */
    private String currentPath;
    private List<GestureItem> gestureItems;
    private StickerInfoListener listener;
    private Context context;


    /**
     * Keeps only the application context, so the loader does not hold on to the caller's context.
     */
    public GiftStickerLoader(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        currentPath = "";
        gestureItems = new ArrayList<>();
        this.context = context.getApplicationContext();
        cacheDir = context.getApplicationContext().getExternalFilesDir(null) + File.separator;
    }

    /**
     * Has no effect while a worker thread exists, so repeated calls start a single thread and
     * queue a single InitTask.
     */
    public void startWorker() {
        if (workerThread == null) {
            workerThread = new HandlerThread("HandlerThread");
            workerThread.start();
            // Downloads requested before this task runs are skipped, because workerHandler is
            // still null until then.
            mainHandler.postDelayed(InitTask.create(this), 300);
        }
    }

    /**
     * Clears both handlers before quitting, then nulls both fields so a later startWorker builds a
     * fresh thread and handler.
     */
    public void stopWorker() {
        if (workerThread != null) {
            // drop a pending InitTask so it does not run against a stopped worker
            mainHandler.removeCallbacksAndMessages(null);
            if (workerHandler != null) {
                workerHandler.removeCallbacksAndMessages(null);
            }
            workerThread.quit();
            workerThread = null;
            workerHandler = null;
        }
    }

    @Override
    public void onUserJoined(StreamContracts.Sticker2 sticker, ChatRoom.UserInfo2 user) {

    }

    @Override
    public void onUserLeft(StreamContracts.Sticker2 stick, ChatRoom.UserInfo2 stickerModel) {

    }

    /**
     * Only an update whose status is 1 is reported as a play event, carrying the nickname and the
     * current stream address.
     */
    @Override
    public void onUserUpdated(StreamContracts.Sticker2 sticker, ChatRoom.UserInfo2 stickerModel) {
        if (stickerModel != null) {
            switch (stickerModel.status) {
                case 1:
                    StatisticsReporter.reportEvent(StatisticsReporter.EVENT_STICKER_PLAY,
                            stickerModel.nickname, LiveStreamManager.getInstance().getStreamInfo().address);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The one-element array lets loadGiftPaths hand back a timeout alongside the path; an empty
     * path means no verified file was found, so nothing is shown.
     */
    @Override
    public void onComboMessage(PushMessage pushMessage) {
        if (pushMessage != null) {
            String giftId = pushMessage.giftId;
            long[] time = new long[1];
            String path = loadGiftPaths(giftId, time);
            if (!path.isEmpty()) {
                // Model 0 marks a gift sticker; the path is passed both as subType and as path.
                showSticker(0, path, path, time[0]);
            }
        }
    }

    /**
     * A null map is ignored; otherwise the tips are stored on the stream manager first, then each
     * key's flat zip is checked.
     */
    private void clearPkStickers(HashMap<String, SearchConfig.Tip> pkStickerMap) {
        if (pkStickerMap != null) {
            LiveStreamManager.getInstance().setTipsByKey(pkStickerMap);
            checkStickerFiles(pkStickerMap);
        }
    }

    /**
     * Returns early if setSticker was never called or the view is gone.
     */
    public void playGesture(GestureItem item) {
        if (stickerRef == null) {
            return;
        }
        StreamContracts.Sticker2 sticker = stickerRef.get();
        if (item != null && sticker != null) {
            ChatRoom.UserInfo2 playSticker = sticker.getCurrentSticker();
            String currId = playSticker == null ? "" : playSticker.avatarUrl;

            // A deselected item whose flat zip path equals the sticker now showing (held in
            // avatarUrl) clears that sticker.
            if (buildZipPath(item.label).equals(currId) && !item.selected) {
                sticker.changeSticker(null, true, true);
            }
            // A resource name with no matching gesture type yields null, so neither the trigger
            // action nor the saved flag changes.
            Long config = getConfigByType(item.resource.name);
            if (config != null) {
                sticker.setTriggerAction(config, item.selected);
                //存贮值 通过文字来做为key
                SettingPrefs.saveFlag(item.label, item.selected);
            }
        }
    }

    /**
     * The action is matched against gesture config values; only selected items qualify, and a
     * sticker is shown only when it is not already the current one.
     */
    @Override
    public void onTimeUpdate(long action) {
        if (stickerRef == null) {
            return;
        }
        StreamContracts.Sticker2 sticker = stickerRef.get();
        GestureItem item = findGestureItem(action, true);
        if (sticker != null && item != null) {
            String id = buildZipPath(item.label);
            ChatRoom.UserInfo2 currSticker = sticker.getCurrentSticker();
            String currId = currSticker == null ? "" : currSticker.avatarUrl;
            if (item.selected && !id.equals(currId)) {
                String key = "";
                if (GestureItem.GestureType.BAOQUAN.getConfig() == action) {
                    key = "";
                } else if (GestureItem.GestureType.FINGERLOVE.getConfig() == action) {
                    key = "";
                } else if (GestureItem.GestureType.LOVE.getConfig() == action) {
                    key = "";
                } else if (GestureItem.GestureType.GOOD.getConfig() == action) {
                    key = "";
                }
                // Model 1 marks a gesture sticker; a timeout of 0 or below becomes 5000, for
                // example timeoutMillis -1 gives 5000 ms.
                showSticker(1, key, id, item.resource.timeoutMillis <= 0 ? 5000 : item.resource.timeoutMillis);
            }
        }
    }
    public List<GestureItem> getGestureItems() {
        // A read-only view backed by gestureItems, so later changes to the list show through it.
        return Collections.unmodifiableList(gestureItems);
    }

    /**
     * Linear scan over all gesture types returning the first whose type string equals the
     * argument; a null or unknown type gives null.
     */
    public Long getConfigByType(String type) {
        List<GestureItem.GestureType> all = GestureItem.GestureType.getAllType();
        for (GestureItem.GestureType t : all) {
            if (t.getType().equals(type)) {
                return t.getConfig();
            }
        }
        return null;
    }

    /**
     * With filterDiabled true, unselected items are passed over; the first match in list order
     * wins.
     */
    public GestureItem findGestureItem(long action, boolean filterDiabled) {
        for (GestureItem item : gestureItems) {
            Long config = getConfigByType(item.resource.name);
            // Comparing the boxed Long with the primitive long unboxes it, so this is a numeric
            // comparison, not a reference comparison.
            if (config != null && config == action) {
                if (!filterDiabled || item.selected) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Flat layout, one zip per key, for example key "abc" gives cacheDir + "abc.zip".
     */
    private String buildZipPath(String giftId) {
        return cacheDir + giftId + ".zip";
    }

    /**
     * Versioned layout, one folder per gift holding one zip per item, named by the item's text
     * value, which is also what the file is checked against.
     */
    private String buildVersionedPath(String giftId, String md5) {
        return cacheDir + giftId + "/" + md5 + ".zip";
    }

    /**
     * Canonical paths resolve "..", so a key such as "../x" lands outside the cache folder and is
     * skipped; any IOException also counts as outside.
     */
    private boolean isInCacheDir(String filePath) {
        try {
            String base = new File(cacheDir).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 加载并检查礼物资源是否合法
     * 不存在或者文件MD5无法匹配则下载
     */
    private String loadGiftPaths(String giftId, long[] time) {
        // The reset makes an empty return mean that no item matched on this call.
        currentPath = "";
        List<String> pathList = new ArrayList<>();
        HashMap<String, List<SearchConfig.Base>> tips = LiveStreamManager.getInstance().getItemsByKey();
        if (tips != null) {
            List<SearchConfig.Base> subTipList = tips.get(giftId);
            if (subTipList != null) {
                int size = subTipList.size();
                for (int i = 0; i < size; i++) {
                    SearchConfig.Base sticker = subTipList.get(i);
                    if (sticker != null) {
                        String resFile = buildVersionedPath(giftId, sticker.text);
                        // Items whose path would leave the cache folder are neither checked nor
                        // downloaded.
                        if (!isInCacheDir(resFile)) {
                            continue;
                        }
                        File file = new File(resFile);
                        boolean ok = FileUtil.isFileMatch(sticker.text, file);
                        if (ok) {
                            time[0] = sticker.timeoutMillis;
                            currentPath = resFile;
                            pathList.add(currentPath);
                        }
                        // While no item has matched yet, a non-matching file is deleted and queued
                        // for download into cacheDir/giftId/ under its text value plus ".zip".
                        if (currentPath.equals("")) {
                            file.delete();
                            if (workerHandler != null) {
                                workerHandler.post(new DownloadTask(sticker.key, cacheDir + giftId + "/", subTipList.get(i).text + ".zip"));
                            }
                        }
                    }
                }
            }
        }
        // One match is returned as is; with several, one is picked uniformly, for example 3
        // matches give nextInt(3), an index from 0 to 2.
        if (!pathList.isEmpty()) {
            int size = pathList.size();
            if (size == 1) {
                currentPath = pathList.get(0);
            } else {
                Random r = new Random();
                int index = r.nextInt(size);
                currentPath = pathList.get(index);
            }
        }
        return currentPath;
    }

    /**
     * 异步请求房间配置
     */
    final void requestHostConfig() {
        // Called by InitTask after workerHandler exists, so the checks in the callback can queue
        // downloads.
        PandaConfigBiz.getInstance().requestHostConf(context, "hostconf", DeviceInfoUtil.getPlatformName(), DeviceInfoUtil.getVersion(context), LiveStreamManager.getInstance().getStreamInfo().address, LiveStreamManager.getInstance().getRoomId(), new PandaConfigBiz.HostConfCallback() {
            @Override
            public void onConfig(SearchConfig config) {
                if (config != null) {
                    if (listener != null) {
                        // The listener sees the new items before they replace the stored ones.
                        listener.onStickerInfo(config.itemsByKey);
                    }

                    // Stored before the checks so later loadGiftPaths calls read this config.
                    LiveStreamManager.getInstance().setItemsByKey(config.itemsByKey);

                    //刷新礼物特效
                    checkStickerGroups(config.itemsByKey);

                    //检查PK礼物
                    clearPkStickers(config.tipsByKey);
                }

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * 检查场景动画资源
     */
    private void checkStickerFiles(Map<String, ? extends SearchConfig.Base> stickerInfoMap) {
        // Each key maps to cacheDir/key.zip; a mismatch deletes the file and queues a download
        // into cacheDir itself.
        if (!stickerInfoMap.isEmpty()) {
            Iterator<? extends Map.Entry<String, ? extends SearchConfig.Base>> iterator = stickerInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ? extends SearchConfig.Base> entry = iterator.next();
                String key = entry.getKey();
                SearchConfig.Base src = entry.getValue();
                String zipPath = buildZipPath(key);
                if (!isInCacheDir(zipPath)) {
                    continue;
                }
                try {
                    File file = new File(zipPath);
                    boolean ok = FileUtil.isFileMatch(src.text, file);
                    if (!ok) {
                        file.delete();
                        if (workerHandler != null) {
                            workerHandler.post(new DownloadTask(src.key, cacheDir, key + ".zip"));
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(null, ex.getMessage());
                }
            }
        }
    }

    /**
     * 检查礼物动画资源
     */
    private void checkStickerGroups(Map<String, List<SearchConfig.Base>> stickerInfoMap) {
        // Same check as checkStickerFiles but over every item in each key's list, using the
        // versioned layout and downloading into cacheDir/key/.
        if (!stickerInfoMap.isEmpty()) {
            Iterator<Map.Entry<String, List<SearchConfig.Base>>> iterator = stickerInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<SearchConfig.Base>> entry = iterator.next();
                String key = entry.getKey();
                List<SearchConfig.Base> src = entry.getValue();
                for (int i = 0; i < src.size(); i++) {
                    String zipPath = buildVersionedPath(key, src.get(i).text);
                    if (!isInCacheDir(zipPath)) {
                        continue;
                    }
                    try {
                        File file = new File(zipPath);
                        boolean ok = FileUtil.isFileMatch(src.get(i).text, file);
                        if (!ok) {
                            file.delete();
                            if (workerHandler != null) {
                                workerHandler.post(new DownloadTask(src.get(i).key, cacheDir + key + "/", src.get(i).text + ".zip"));
                            }
                        }
                    } catch (Exception ex) {
                        Logger.error(null, ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the current sticker has status 2. The new UserInfo2 carries the path in
     * avatarUrl, which playGesture and onTimeUpdate later compare against zip paths to tell which
     * sticker is showing.
     */
    private void showSticker(int model, String subType, String path, long time) {
        StreamContracts.Sticker2 view = stickerRef.get();
        if (view != null) {
            ChatRoom.UserInfo2 stickerModel = view.getCurrentSticker();
            if (stickerModel == null || stickerModel.status != 2) {
                ChatRoom.UserInfo2 user = new ChatRoom.UserInfo2();
                user.avatarUrl = path;
                user.role = 0;
                user.timestamp = time;
                user.status = model;
                user.nickname = subType;
                view.changeSticker(user, true, true);
            }
        }
    }

    /**
     * 静默下载文件
     *
     * @param urlStr   下载地址
     * @param path     存储路径
     * @param fileName 文件名称
     * @return ret==-1,下载失败;ret==0,下载成功;ret==1,已缓存过
     */
    private static int downloadFile(String urlStr, String path,
                                    String fileName) {
        // Runs on the worker thread via DownloadTask; the input stream is closed in finally on
        // every path out of the method.
        File resultFile = null;
        InputStream inputStream = null;
        try {
            // 判断本地文件
            if (fileExists(path + fileName)) {
                return 1;
            }
            inputStream = openUrlStream(urlStr);
            resultFile = writeStream(path, fileName, inputStream);
            if (null == resultFile) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (null != inputStream)
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * A plain GET through HttpURLConnection; getInputStream throws IOException for an HTTP error
     * status, which downloadFile turns into -1.
     */
    private static InputStream openUrlStream(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        return urlConn.getInputStream();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();

    }

    /**
     * 从输入流读取数据,并把数据写入到指定文件夹中
     */
    public static File writeStream(String path, String fileName,
                                   InputStream input) {
        // Creates the folder and file, then copies the stream; the input stream is left open here,
        // and the caller closes it.
        OutputStream outputStream = null;
        File file = null;
        try {
            createDir(path);
            file = createFile(path + fileName);

            outputStream = new FileOutputStream(file);
            // Copies in 4 KB chunks, writing only len bytes, since a read can return fewer than
            // the buffer holds.
            byte buffer[] = new byte[4 * 1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * createNewFile does nothing if the file already exists, and the same File is returned either
     * way; FileOutputStream then overwrites its contents.
     */
    public static File createFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    /**
     * 创建指定目录
     */
    public static File createDir(String dirName) {
        // mkdirs creates any missing parent folders and leaves existing ones as they are.
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Posted to workerHandler, so downloads run one at a time on the worker thread in the order
     * they were queued.
     */
    public static class DownloadTask implements Runnable {
        String url;
        String path;
        String fileName;

        public DownloadTask(String url, String path, String fileName){
            this.url = url;
            this.path = path;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            downloadFile(url, path, fileName);
        }

    }


    /**
     * 设置实例
     */
    public void setSticker(WeakReference<StreamContracts.Sticker2> sticker) {
        // Rebinds only when the new reference is null, nothing is bound yet, or the referent
        // differs. The old view loses both listeners, the new view gets this object as both, and
        // playGesture is replayed for each gesture item so trigger actions follow the stored
        // selection.
        if (sticker == null || stickerRef == null || stickerRef.get() != sticker.get()) {
            if (stickerRef != null) {
                StreamContracts.Sticker2 target = stickerRef.get();
                if (target != null) {
                    target.setStickerListener(null);
                    target.setHandActionListener(null);
                }
            }
            stickerRef = sticker;
            if (stickerRef != null) {
                StreamContracts.Sticker2 target = stickerRef.get();
                if (target != null) {
                    target.setStickerListener(this);
                    target.setHandActionListener(this);
                    for (GestureItem item : gestureItems) {
                        playGesture(item);
                    }
                }
            }
        }
    }

    public interface StickerInfoListener {

        /**
         * Receives the config's itemsByKey from requestHostConfig.
         */
        void onStickerInfo(Map<String, List<SearchConfig.Base>> info);

    }
    /**
     * Holds a single listener; a new call replaces the previous one, and null stops notifications.
     */
    public void setListener(StickerInfoListener listener) {
        this.listener = listener;
    }

}
