/*
 * Presenter for a voice room search list. It loads all results through one repository call keyed
 * by the room id set with setRoomId. The base ListPresenter drives loading, and the view is the
 * VoiceSearchFragment cast from the base view.
 */
package com.pridatra.videoliveplatform.voice.presenter;

import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceSearchRepository;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;
import com.pridatra.videoliveplatform.voice.view.VoiceSearchFragment;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.core.mvp.view.list.ListView;
import tv.panda.videoliveplatform.PlatformApp;

public class VoiceSearchPresenter extends ListPresenter<VoiceChatListData, ListView<VoiceChatListData>> {

    private VoiceSearchRepository searchRepository;
    private String roomId;

    @Override
    @Nullable
    public ListView<VoiceChatListData> getView() {
        return getSearchView();
    }

    public VoiceSearchPresenter(PlatformApp app) {
        this.searchRepository = new VoiceSearchRepository(app);
    }

    public void setRoomId(String roomid){
        this.roomId = roomid;
    }

    @Override
    protected Observable<DataItem<VoiceChatListData>> loadData(int nextPage, int mode) {
        return searchRepository.fetchItem(roomId);
    }

    @Nullable
    public VoiceSearchFragment getSearchView() {
        return (VoiceSearchFragment) super.getView();
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        // Adds nothing beyond the base list subscriptions.
        super.bindSubscriptions(subscriptions);
    }
}
