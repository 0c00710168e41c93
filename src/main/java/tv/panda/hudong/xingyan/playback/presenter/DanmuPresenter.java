/*
 * Replays recorded danmu against video playback and opens the share dialog for a playback.
 * loadDanmu fetches a MessageModel, and handleMessageModel seeks the view to its total and stores
 * the list. scheduleNextDanmu then hands the list to DanmuScheduler, which posts itself on the
 * main-thread handler to add each danmu when its timestamp comes due. pause stops that chain, and
 * resume restarts it from the view's current playback time; they use the paused flag together with
 * the scheduler's own stopped flag.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.ShareDialog;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;
import tv.panda.hudong.xingyan.playback.api.DanmuApi;
import tv.panda.hudong.xingyan.playback.cache.ShareMessageCache;
import tv.panda.hudong.xingyan.playback.model.DanmuModel;
import tv.panda.hudong.xingyan.playback.model.MessageModel;
import tv.panda.hudong.xingyan.playback.view.DanmuView;

/**
 * @description 回放界面Presenter
 */
public class DanmuPresenter {

    /**
     * Bound to the main looper, so the scheduler's runs and the view calls they make happen on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once and reused for every load, pause and resume; it is typed as a Runnable, so
     * methods here cast it to DanmuScheduler to reach prepare, stop and start.
     */
    private Runnable scheduler = new DanmuScheduler(handler);
    /**
     * Soft reference so this presenter does not keep the view alive; each get() result is checked
     * for null before use.
     */
    private SoftReference<DanmuView> view;
    /**
     * Set by pause and cleared by resume; while it is true, newly loaded danmu are prepared but
     * not scheduled.
     */
    private boolean paused;
    private List<DanmuModel> danmus;
    private ShareDialog shareDialog;

    /**
     * Needs to run before resume, since resume reads this reference once paused is true.
     */
    public void setView(DanmuView view) {
        this.view = new SoftReference<>(view);
    }

    /**
     * 加载回放弹幕（同时返回total）
     */
    public void loadDanmu(String rid, String xid, String xplayRate) {
        // Any empty argument skips the request silently, so no danmu load and no seek happen.
        if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(xid) || TextUtils.isEmpty(xplayRate)) {
            return;
        }
        Api.getService(DanmuApi.class).requestGetDanmu(rid, xid, xplayRate)
                .startSub(new XYObserver<MessageModel>() {
                    @Override
                    public void onSuccess(MessageModel messageModel) {
                        handleMessageModel(messageModel);
                    }

                    @Override
                    public void onApiError(int status, String message, String data) {
                        super.onApiError(status, message, data);
                        HDLogger.t("PlayPresenter").d("format %s ex ,data %s",
                                message, data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 处理弹幕的数据信息
     *
     * @param messageModel messageModel
     */
    private void handleMessageModel(MessageModel messageModel) {
        // An empty or missing list, or no bound view, leaves the current list and schedule
        // untouched.
        if (messageModel != null && messageModel.getModels() != null && !messageModel
                .getModels().isEmpty() && view != null) {
            DanmuView danmuView = view.get();
            if (danmuView != null) {
                try {
                    // total is parsed as an integer position; an empty total seeks to 0, and text
                    // such as "12a" throws NumberFormatException, which also seeks to 0.
                    danmuView.seekTo(TextUtils.isEmpty(messageModel.getTotal()) ? 0 : Integer
                            .parseInt(messageModel.getTotal()));
                } catch (NumberFormatException e) {
                    danmuView.seekTo(0);
                }
                danmus = messageModel.getModels();
                scheduleNextDanmu();
            }
        }
    }


    /**
     * Starts the danmu chain from the view's current playback time; a negative time from the view
     * means nothing is prepared or posted.
     */
    private void scheduleNextDanmu() {
        long currentPlayTime;
        DanmuView danmuView2 = view.get();
        if (danmuView2 != null && (currentPlayTime = danmuView2.getPlaybackTime()) >= 0) {
            DanmuScheduler scheduler = (DanmuScheduler) this.scheduler;
            // prepare points the scheduler at the list, sets index to the first danmu due at or
            // after the current time, and clears stopped.
            scheduler.prepare(view, danmus, currentPlayTime);
            // When paused, the scheduler keeps the new list and index but is marked stopped;
            // resume later recomputes the delay and posts it.
            if (paused) {
                scheduler.stop();
                return;
            }
            paused = false;
            long delay = scheduler.computeDelayUntil(currentPlayTime);
            if (delay >= 0) {
                handler.postDelayed(this.scheduler, delay);
            }
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        // Does nothing unless pause ran earlier; the delay is recomputed from the view's time now,
        // so a seek made while paused is picked up.
        if (paused) {
            DanmuView danmuView2 = view.get();
            if (danmuView2 == null) {
                return;
            }
            long playbackTime = danmuView2.getPlaybackTime();
            if (playbackTime >= 0) {
                paused = false;
                long delay = ((DanmuScheduler) scheduler).computeDelayUntil(playbackTime);
                if (delay >= 0) {
                    ((DanmuScheduler) scheduler).start();
                    // start must clear stopped before the post, otherwise the queued run would
                    // return at once.
                    handler.postDelayed(scheduler, delay);
                }
            }
        }
    }

    /**
     * stop makes any run that still fires return at once, and removeCallbacks drops the pending
     * post, so no danmu is added until resume.
     */
    public void pause() {
        paused = true;
        ((DanmuScheduler) scheduler).stop();
        handler.removeCallbacks(scheduler);
    }

    /**
     * 发送弹幕Scheduler
     */
    static class DanmuScheduler implements Runnable {

        private SoftReference<DanmuView> view;
        private List<DanmuModel> danmus;
        private Handler handler;
        private boolean stopped;
        /**
         * Position of the next danmu to add; set by findIndexForTime and advanced by one in run.
         */
        private int index;

        DanmuScheduler(Handler handler) {
            this.handler = handler;
        }

        void prepare(SoftReference<DanmuView> view, List<DanmuModel> danmus, long currentTime) {
            this.view = view;
            this.danmus = danmus;
            index = findIndexForTime(currentTime);
            stopped = false;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            DanmuView danmuView2 = view.get();
            // Returns without posting again when the view is gone or no list was prepared, which
            // ends the chain.
            if (danmuView2 == null || danmus == null) {
                return;
            }
            int danmuSize = danmus.size();
            if (index < danmuSize) {
                DanmuModel danmu = danmus.get(index);
                // 播出一个弹幕
                danmuView2.addDanmu(danmu, 300);
                // After the last danmu nothing is posted, so the chain stops until a new load or
                // resume.
                if (index + 1 < danmuSize) {
                    DanmuModel danmuNext = danmus.get(index + 1);
                    index++;
                    // The timestamp gap to the next danmu times 1000 for postDelayed's
                    // milliseconds: timestamps 20 and 23 give a 3000 ms wait.
                    long delay = (danmuNext.getTimestamp() - danmu.getTimestamp()) * 1000;
                    handler.postDelayed(DanmuScheduler.this, delay);
                }
            }
        }

        /**
         * Also moves index to the first danmu due at or after currentTime. Danmu at 15 with
         * current time 12 gives 3000 ms; an earlier danmu gives 0. Returns -1 when there is no
         * list or no danmu is left at or after currentTime.
         */
        long computeDelayUntil(final long currentTime) {
            if (danmus == null) {
                return -1;
            }
            long delay = -1;
            index = findIndexForTime(currentTime);
            if (index >= danmus.size()) {
                return -1;
            }
            DanmuModel danmu = danmus.get(index);
            if (danmu != null) {
                delay = (danmu.getTimestamp() - currentTime) * 1000;
                if (delay < 0) {
                    delay = 0;
                }
            }
            return delay;
        }

        /**
         * Linear scan for the first timestamp >= currentTime, so the list is expected in ascending
         * time order; null entries are skipped, and the list size is returned when none match
         * (0 when there is no list).
         */
        int findIndexForTime(long currentTime) {
            if (danmus != null) {
                for (int i = 0; i < danmus.size(); i++) {
                    DanmuModel danmu = danmus.get(i);
                    if (danmu != null && currentTime <= danmu.getTimestamp()) {
                        return i;
                    }
                }
                return danmus.size();
            }
            return 0;
        }

        void stop() {
            stopped = true;
        }

        void start() {
            stopped = false;
        }
    }

    /**
     * 分享
     *
     * @param context        activity上下文
     * @param shareTitle     分享标题
     * @param shareImg       分享图片
     * @param shareUrl       分享链接
     * @param videoView      视频播放view
     * @param clearLayout    清屏layout
     */
    public void share(Context context, String shareTitle, String shareImg, String shareUrl,
                      IjkVideoView videoView, ClearScreenLayout clearLayout, String views, String startTime) {
        // A random cached share message becomes the description; with no cached messages the
        // description stays null.
        String[] shareMsg = ShareMessageCache.getInstance().getShareMessages(context);
        String shareDescription = null;
        if (!CommonUtil.isEmptyStringArray(shareMsg)) {
            // nextInt picks an index from 0 to length-1, for example 0, 1 or 2 for three messages.
            int random = new Random().nextInt(shareMsg.length);
            shareDescription = shareMsg[random];
        }
        String content = null;
        if (!TextUtils.isEmpty(shareTitle)) {
            content = String.format(context.getString(R.string.xylist_play_share_content), shareTitle);
        }

        // The dialog is built once with the first context passed and then reused; each call
        // replaces its data before showing it.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.setShareData(shareDescription, content, shareImg, shareUrl, videoView, clearLayout, shareTitle, views, startTime, null);
        shareDialog.show();
    }

    /**
     * 将onActivityResult交给分享弹窗处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
