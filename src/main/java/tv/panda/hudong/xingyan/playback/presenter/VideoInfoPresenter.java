/*
 * Fetches the details of one playback video by vid and passes the result to a
 * PlaybackVideoInfoView held by soft reference. Success passes the VideoInfo as received, while
 * API errors and request failures both pass null. The view therefore has one entry point for both
 * data and failure.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.xingyan.playback.api.VideoApi;
import tv.panda.hudong.xingyan.playback.model.VideoInfo;
import tv.panda.hudong.xingyan.playback.view.PlaybackVideoInfoView;

/**
 * @description 回放视频详情的Presenter
 */

public class VideoInfoPresenter {

    /**
     * Soft so the presenter does not keep the view alive; every callback skips the update once the
     * view has been released.
     */
    private SoftReference<PlaybackVideoInfoView> view;

    public VideoInfoPresenter(PlaybackVideoInfoView view) {
        this.view = new SoftReference<>(view);
    }

    /**
     * 请求视频信息（网络请求）
     */
    public void loadVideoInfo(String vid) {
        Api.getService(VideoApi.class)
                .getVideoBaseInfo(vid)
                .startSub(new XYObserver<VideoInfo>() {

                    @Override
                    public void onSuccess(VideoInfo videoInfo) {
                        // No null check is made here; the view decides what to show for whatever
                        // arrives.
                        handleVideoInfo(videoInfo);
                    }

                    @Override
                    public void onApiError(int status, String message, String data) {
                        if (view != null) {
                            PlaybackVideoInfoView videoInfoView = view.get();
                            if (videoInfoView != null) {
                                // The status and message are dropped; only null reaches the view.
                                videoInfoView.showVideoInfo(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            PlaybackVideoInfoView videoInfoView = view.get();
                            if (videoInfoView != null) {
                                videoInfoView.showVideoInfo(null);
                            }
                        }
                    }
                });

    }

    private void handleVideoInfo(VideoInfo videoInfo) {
        if (view != null) {
            PlaybackVideoInfoView videoInfoView = view.get();
            if (videoInfoView != null) {
                videoInfoView.showVideoInfo(videoInfo);
            }
        }
    }

}
