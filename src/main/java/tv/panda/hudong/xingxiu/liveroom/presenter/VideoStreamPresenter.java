/*
 * Builds the stream list for a VideoInfo and hands it to a StreamListView, with the main stream
 * first and any entries from getZl after it.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.liveroom.view.StreamListView;

public class VideoStreamPresenter {
    private StreamListView view;

    public VideoStreamPresenter(StreamListView view) {
        this.view = view;
    }

    public void loadStreams(VideoInfo videoInfo){
        // Nothing is shown when videoInfo or view is null.
        if (videoInfo != null && view != null) {
            List<VideoInfo.CommonStreamBean> mStreams = new ArrayList<>();
            VideoInfo.CommonStreamBean mainStream = new VideoInfo.CommonStreamBean();
            mainStream.setStreamurl(videoInfo.getStreamurl());
            mainStream.setStreamtrans(videoInfo.getStreamtrans());
            // The main stream is marked as master and given selectResolution 1. With two zl
            // entries the view gets three streams, and index 0 is the main one.
            mainStream.setMasterStream(true);
            mainStream.setSelectResolution(1);
            mStreams.add(mainStream);
            List<VideoInfo.CommonStreamBean> zl = videoInfo.getZl();
            if (!CommonUtil.isEmptyList(zl)) {
                mStreams.addAll(zl);
            }
            view.showStreams(mStreams);
        }
    }
}
