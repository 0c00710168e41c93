/*
 * Plays an ad's list of video clips in order inside one draggable video layout, waiting on
 * downloads where a clip is not yet cached. bindData builds the layout and checks the cache.
 * Cached clips are marked playable and the first one starts if the message is done, while the rest
 * are sent for preload. A finished download posts a message that calls playNext only when no clip
 * is playing. onNext, reached through the layout that gets this presenter as its next controller,
 * plays the next clip or shows a loading view.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.controller.DownloadMediaController;
import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INextWedgeListener;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.norvarex.common.task.DownloadTask;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.StorageUtils;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频的流程 视频会播放、异常流程
 */

public class WedgePresenter extends BasePresenter implements INextWedgeListener {
    private static final String reportTag = WedgePresenter.class.getSimpleName();
    /**
     * Status values stored on each Wedge: playable once its cache file is complete, unplayable
     * while it is queued for download.
     */
    private static final int sUnPlayable = 0;
    private static final int sPlayable = 1;

    private static final int sDownloadSuccess = 512;
    private String type;
    /**
     * Index of the next clip to start; raised only after a clip actually starts in checkIsDone.
     */
    private int mWedgeIndex = 0;
    private List<Wedge> mWedges;
    private VideoDragFrameLayout videoView;

    private DownloadMediaController mDownloadMediaController;
    private int mTotalDuration = 0;
    private LongClickListener mIWidgetLongClickListener;
    /**
     * Set by delete so that a late handleDone starts no playback and tracks no show.
     */
    private boolean isDeleted = false;
    private WedgeListener mWedgeListener;
    /**
     * True while nothing is playing or a clip is waiting for its download; a download message
     * triggers playNext only while this is true.
     */
    private boolean mPreWedgeIsEnd = true;
    private HandlerMessageController mMessageController = new HandlerMessageController();


    public WedgePresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
        // Other message codes are ignored, and a download that lands during playback does not
        // interrupt the playing clip.
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case sDownloadSuccess:
                        if (mPreWedgeIsEnd) {
                            playNext();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 下载中 loading 下载完成 视频播放
     */
    public void playNext() {
        // Expects mWedgeIndex to be below the clip count; onNext checks this before calling.
        Wedge wedge = mWedges.get(mWedgeIndex);
        int status = wedge.getStatus();
        NorvarexLog.i("========media download==playNext==== " + status);
        if (status == sPlayable) {
            checkIsDone(wedge);
        } else {
            // Marks the slot as free so that the next download-success message retries playNext
            // for this same index.
            mPreWedgeIsEnd = true;
            videoView.showLoadView();
        }
    }

    public void destroyMediaController() {
        mDownloadMediaController = null;
    }

    /**
     * Called by the DownloadMediaController when a video has been downloaded.
     */
    public void notifyDownloadSuccess() {
        mMessageController.sendEmptyMsgDelayed(sDownloadSuccess, 0);
    }

    public DownloadMediaController getDownloadMediaController() {
        return mDownloadMediaController;
    }

    public List<Wedge> getWedges() {
        return mWedges;
    }

    public boolean isPreWedgeIsEnd() {
        return mPreWedgeIsEnd;
    }


    public void setIWidgetLongClickListener(LongClickListener IWidgetLongClickListener) {
        this.mIWidgetLongClickListener = IWidgetLongClickListener;
    }


    public void setContext(Context context) {
        mContext = context;
    }


    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
    }

    @Override
    public void bindData(MsgBean liveHotDataMsg) {
        super.bindData(liveHotDataMsg);
        try {
            type = String.valueOf(liveHotDataMsg.type);
            String wedgeHeight = liveHotDataMsg.height;
            String wedgeWidth = liveHotDataMsg.width;
            // Height and width must parse as numbers; a null or non-numeric value throws, is
            // caught and reported below, and the rest of setup is skipped.
            double heightScale = Double.valueOf(wedgeHeight);
            double widthScale = Double.valueOf(wedgeWidth);
            // Example: height "1.0" and width "1.0" turn PiP off, while "0.5" and "1.0" leave the
            // ad's isPiP as it came.
            if (heightScale > 0.99 && widthScale > 0.99) {
                mAds.isPiP = false;
            }
            mWedges = mAds.videos;
            // Order matters: the total feeds the layout, and the layout must exist before
            // checkLocalVideo can start playing into it.
            getTotalDuration();
            initVideoLayout();
            checkLocalVideo();
        } catch (Exception e) {
            NorvarexLog.e("中插出错");
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().reportError(getClass().getName(), e);
        }
    }


    @Override
    public void onNext() {
        if (mWedgeIndex < mWedges.size()) {
            playNext();
        }
    }

    private void checkIsDone(Wedge wedge) {
        // If the message is not done, nothing happens and the index stays the same, so a later
        // playNext retries the same clip.
        if (liveHotDataMsg.isDone) {
            // The layout is added to the manager once, with the first clip; later clips reuse it.
            if (mWedgeIndex == 0) {
                mLiveOsManager.addVideoView(mTagId, videoView);
            }
            videoView.hideLoadView();
            handleDone(wedge);
            mWedgeIndex++;
            mPreWedgeIsEnd = false;
        }
    }

    private void getTotalDuration() {
        for (Wedge wedge : mWedges) {
            mTotalDuration += wedge.getDuration();
        }
    }

    private void initVideoLayout() {
        videoView = new VideoDragFrameLayout(mContext, mLocationHelper);
        videoView.setAllowClose(mAds.allowClose);
        videoView.setWedgeListener(mWedgeListener);
        videoView.setOnViewClickListener(mWidgetClickListener);
        videoView.setIWidgetLongClickListener(mIWidgetLongClickListener);
        videoView.setOutLinkClickListener(mLiveOsManager);
        // Rounds the millisecond sum to the nearest second, e.g. 14600 + 500 = 15100, which / 1000
        // gives 15.
        videoView.setTotalDuration((mTotalDuration + 500) / 1000);
        videoView.setLiveHotDataMsg(liveHotDataMsg);
        videoView.setCloseTime(mAds.closeTime);
        videoView.isPip(mAds.isPiP);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                NorvarexLog.i("=========视频播放完成====");
                delete();
            }
        });
        videoView.setWedgeCount(mWedges.size());
        videoView.setOnNextController(this);
        videoView.setZorder();
    }

    private void checkLocalVideo() {
        List<String> sourceList = new ArrayList<>();
        for (Wedge wedge : mWedges) {
            String source = wedge.getSource();
            if (!TextUtils.isEmpty(source)) {
                // The cache file is named by the URL's hashCode under media in the cache dir, so
                // the same URL always maps to the same file.
                String fileSource = StorageUtils.getCacheDir(mContext) + "/media/" + source.hashCode();
                DownloadTask task = new DownloadTask(mContext, source, fileSource);
                File cacheFile = new File(fileSource);
                boolean complete = task.isComplete();
                // A clip counts as cached only when the download task reports complete and the
                // file exists.
                if (complete && cacheFile.exists()) {
                    wedge.setStatus(sPlayable);
                } else {
                    // With mIsPanda set, no navigation bar and a listener that disallows download,
                    // the clip is skipped: its status is left unchanged and it is not queued.
                    if(mLiveOsManager.mIsPanda && !DeviceUtils2.hasNavigationBar(mContext) &&
                            ( mWedgeListener != null && !mWedgeListener.isDownloadAllowed() )){
                        continue;
                    }
                    wedge.setStatus(sUnPlayable);
                    sourceList.add(source);
                }
            }
        }
        // Only the first clip is started here; an empty list throws and ends in the catch of
        // bindData.
        Wedge wedge = mWedges.get(0);
        if (wedge.getStatus() == sPlayable) {
            checkIsDone(wedge);
        }
        if (sourceList.size() > 0) {
            String[] urls = sourceList.toArray(new String[sourceList.size()]);
            // 10 days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000.
            mDownloadMediaController = new DownloadMediaController(this, 10 * 24 * 60 * 60 * 1000L);
            LiveOsManager.sLivePlatform.preloadMedia(urls, mDownloadMediaController);
        }
    }

    private void handleDone(Wedge wedge) {
        if (!isDeleted) {
            startPlay(wedge);
            LiveOsManager.getStatUtil().trackShow(mTagId, wedge.getWedgeId(), "", type, "", "");
        }
    }

    private void startPlay(Wedge wedge) {
        videoView.setVideoSource(wedge);
        videoView.play();
    }

    private void delete() {
        // Set before removal, so any later handleDone does nothing even if the removal throws.
        isDeleted = true;
        try {
            mLiveOsManager.removeVideoView(mTagId);
            mWedgeListener = null;
            if (mWidgetCloseListener != null)
                mWidgetCloseListener.onClose(WidgetInfoFactory.createWidgetInfo(liveHotDataMsg));
            NorvarexLog.i("===========删除播放器执行完成====" + mTagId);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(reportTag, e);
        }
    }
}
