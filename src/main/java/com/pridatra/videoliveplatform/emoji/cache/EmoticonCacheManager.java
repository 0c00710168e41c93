/*
 * Deduplicates emoticon downloads. loadEmoticon keeps one EmoticonDownloadTask per PNG URL in a
 * static map, so a second request for the same URL only adds its listener to the running task. The
 * shared finish listener removes the entry once the task reports both files settled. initCache
 * resolves the emoji_image folder under the app's files directory, refreshes the face data and
 * preloads every configured package without listeners.
 */
package com.pridatra.videoliveplatform.emoji.cache;

import android.content.Context;

import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.model.room.EmojiPackageConf;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.panda.uikit.emoticon.EmojiInfo;

public class EmoticonCacheManager {

    /**
     * Keyed by getPngUrl(); an entry lives from task creation until the task calls onTaskFinished
     * with that key.
     */
    private static Map<String, EmoticonDownloadTask> tasks = new HashMap<>();
    private static TaskFinishListener taskFinishListener = new TaskFinishListener() {
        @Override
        public void onTaskFinished(String key) {
            tasks.remove(key);
        }
    };

    public static void initCache(Context context) {
        String dir = context.getFilesDir().getPath() + File.separator + "emoji_image";
        EmojiDataManager.refreshAllFaces();
        preloadPackages(dir);
    }

    public static void preloadPackages(String dir) {
        for (Map.Entry<String, EmojiPackageInfo> entry : EmojiPackageConf.emojiPackageMap.entrySet()) {
            EmojiPackageInfo info = entry.getValue();
            String emojiDir = dir + File.separator + info.name;
            // The package's category emoticon goes into the same package folder as its member
            // emoticons.
            loadEmoticon(emojiDir, info.categoryEmoticonBean, null);
            for (EmojiInfo bean : info.emoticonBeanList) {
                loadEmoticon(emojiDir, bean, null);
            }
        }
    }

    public static void loadEmoticon(final String dir, EmojiInfo bean, EmoticonLoadListener callback) {
        EmoticonDownloadTask task = tasks.get(bean.getPngUrl());
        if (task != null) {
            task.addCallback(callback);
        } else {
            EmoticonDownloadTask newTask = new EmoticonDownloadTask(dir, bean, taskFinishListener, callback);
            // Put before start(): when both files are already on disk, start() finishes
            // synchronously and the removal must find this entry.
            tasks.put(bean.getPngUrl(), newTask);
            newTask.start();
        }
    }

    public static void loadEmoticonForContext(Context context, EmojiInfo emoticonBean, EmoticonLoadListener callback) {
        String dir = context.getFilesDir().getPath() + File.separator + "emoji_image" + File.separator + emoticonBean.getPackageName();
        loadEmoticon(dir, emoticonBean, callback);
    }

}
