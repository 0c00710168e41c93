/*
 * Pairs a video list view, which can also show a message count, with an abstract presenter that
 * loads VideoListBean pages, asks for that count and takes the day used by later loads.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.contract;

import com.pridatra.videoliveplatform.group.data.http.request.TypeRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class VideoListContract {
    public interface VideoListView extends ListView2<VideoListBean> {
        void showMessageCount(int count);
    }

    public abstract static class VideoListPresenter extends ListPresenter<VideoListBean,VideoListView>{
        public abstract void requestMessageCount(TypeRequest request);
        public abstract void setDay(String day);
    }
}
