/*
 * Presenter for one video list category that also reports a message count to its view. It keeps
 * the category and page size from construction and the day set through setDay, and builds a fresh
 * VideoListRequest from them on every load. Count requests pass through requestSubject into a
 * chain that fetches on the IO scheduler and shows the count on the main thread.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.presenter;

import com.pridatra.videoliveplatform.group.data.http.repository.MessageCountFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.TypeRequest;
import com.pridatra.videoliveplatform.group.data.http.response.MessageCountResponse;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.VideoListContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.http.repository.VideoListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.request.VideoListRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class VideoListPresenterImpl extends VideoListContract.VideoListPresenter {
    private VideoListFetcher repository;
    private final MessageCountFetcher countService;
    /**
     * Count requests from requestMessageCount go through this into the chain set up in
     * bindSubscriptions.
     */
    private final rx.subjects.PublishSubject<TypeRequest> requestSubject = rx.subjects.PublishSubject.create();
    private String category;
    /**
     * Null until setDay is called, so a day category load made before that sends a null day.
     */
    private String currentDay;
    private int pageNumber;

    public VideoListPresenterImpl(AppServices pandaApp,String cate,int pagenum) {
        category = cate;
        pageNumber = pagenum;
        repository = new VideoListFetcher(pandaApp);
        countService = new MessageCountFetcher(pandaApp);
    }


    @Override
    public void setDay(String day) {
        // Only stored: the new day applies from the next load, and no reload is started here.
        currentDay = day;
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        super.bindSubscriptions(subscriptions);
        // switchMap drops a pending count fetch when a newer request arrives, so only the latest
        // count reaches the view.
        subscriptions.add(requestSubject
                .switchMap(new Func1<TypeRequest, Observable<DataItem<MessageCountResponse>>>() {
                    @Override
                    public Observable<DataItem<MessageCountResponse>> call(TypeRequest request) {
                        return countService.fetchItem(request).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<MessageCountResponse>>() {
                    @Override
                    public void call(DataItem<MessageCountResponse> messageResponse) {
                        onCountResult(messageResponse);
                    }
                }));
    }

    private void onCountResult(DataItem<MessageCountResponse> messageCountResponseDataItem) {
        // A reply with null data shows nothing, so the view keeps its last count.
        if (messageCountResponseDataItem.data != null) {
            getView().showMessageCount(messageCountResponseDataItem.data.getCount());
        }
    }
    
    
    @Override
    public void requestMessageCount(TypeRequest request) {
        // As with any PublishSubject, requests sent before bindSubscriptions has subscribed are
        // dropped.
        requestSubject.onNext(request);
    }

    @Override
    protected Observable<DataItem<VideoListBean>> loadData(int position, int showCount) {
        // showCount plays no part; the fourth argument is the pagenum given at construction.
        return repository.fetchItem(new VideoListRequest(category,currentDay,position,pageNumber));
    }
}
