/*
 * View that shows a list of available video streams.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import java.util.List;

import tv.panda.hudong.library.bean.VideoInfo;

public interface StreamListView {
    void showStreams(List<VideoInfo.CommonStreamBean> streams);
}
