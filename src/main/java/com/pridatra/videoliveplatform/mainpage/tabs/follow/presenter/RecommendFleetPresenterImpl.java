/*
 * Presenter for the recommended fleet list that also marks messages as read. Loading the list
 * calls RecommendFleetFetcher with no request. Read marks flow one way: markRead pushes a request
 * into readSubject, and the chain set up in bindSubscriptions fetches it on the IO scheduler,
 * turns the reply into a ReadMessageResponse and hands it to onReadResult on the main thread.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.presenter;

import com.pridatra.videoliveplatform.group.data.http.repository.ReadMessageFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReadMessageResponse;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.RecommendFleetContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.http.repository.RecommendFleetFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class RecommendFleetPresenterImpl extends RecommendFleetContract.RecommendFleetPresenter {
    private final RecommendFleetFetcher repository;
    private final ReadMessageFetcher readService;

    /**
     * Requests passed to markRead go through this into the chain set up in bindSubscriptions.
     */
    private final rx.subjects.PublishSubject<MessageRequest> readSubject = rx.subjects.PublishSubject.create();

    public RecommendFleetPresenterImpl(AppServices pandaApp) {
        repository = new RecommendFleetFetcher(pandaApp);
        readService = new ReadMessageFetcher(pandaApp);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        // The base subscriptions are bound first, and the read chain is added to the same
        // CompositeSubscription.
        super.bindSubscriptions(subscriptions);
        //标记已读
        subscriptions.add(readSubject
                .flatMap(new Func1<MessageRequest, Observable<DataItem<ReadMessageResponse>>>() {
                    @Override
                    public Observable<DataItem<ReadMessageResponse>> call(final MessageRequest readRequest) {
                        return readService.fetchItem(readRequest)
                                .map(new Func1<DataItem<ReportTopicResponse>, DataItem<ReadMessageResponse>>() {
                                    @Override
                                    public DataItem<ReadMessageResponse> call(DataItem<ReportTopicResponse> dataItem) {
                                        // A reply with no data keeps its source and error but
                                        // carries null data.
                                        if (dataItem.data == null) {
                                            return new DataItem<>(dataItem.source, null, dataItem.error);
                                        }
                                        // The reply holds only a result flag, so the message id
                                        // from the request is attached here to tell replies apart.
                                        ReadMessageResponse response = new ReadMessageResponse(dataItem.data.isResult(), readRequest.msgId);
                                        return new DataItem<>(dataItem.source, response, dataItem.error);
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<ReadMessageResponse>>() {
                    @Override
                    public void call(DataItem<ReadMessageResponse> readResponse) {
                        onReadResult(readResponse);
                    }
                }));
    }

    private void onReadResult(DataItem<ReadMessageResponse> readResponse) {

    }

    /**
     * A PublishSubject keeps no items, so requests sent before bindSubscriptions has subscribed
     * are lost.
     */
    @Override
    public void markRead(MessageRequest request) {
        // Returns at once. The request is handled by the chain attached to readSubject in
        // bindSubscriptions.
        readSubject.onNext(request);
    }

    @Override
    protected Observable<DataItem<RecommendFleetList>> loadData(int position, int showCount) {
        // position and showCount are not used: the fetcher takes Void, so every load sends the
        // same parameterless request.
        return repository.fetchItem(null);
    }


}
