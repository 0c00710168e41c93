/*
 * Presenter for the paged message list of one room that can also mark single messages as read.
 * Pages come from MessageListFetcher through fetchPage, 20 items at a time. loadMessages and
 * requestRead both push a MessageRequest into readRequests. bindSubscriptions turns each such
 * request into a ReadMessageFetcher call for this presenter's room and hands the outcome to the
 * view on the main thread.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.MessageListContract;
import com.pridatra.videoliveplatform.group.data.http.repository.MessageListFetcher;
import com.pridatra.videoliveplatform.group.data.http.repository.ReadMessageFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.MessageListRequest;
import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReadMessageResponse;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.MessageItemsList;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class ReadMessagePresenter extends MessageListContract.Presenter {
    private final rx.subjects.PublishSubject<MessageRequest> readRequests = rx.subjects.PublishSubject.create();
    private MessageListFetcher messageRepo;
    private ReadMessageFetcher readRepo;
    /**
     * Every read request and every page request uses this room id, whatever room the caller's
     * MessageRequest carried.
     */
    private final int roomId;

    public ReadMessagePresenter(AppServices services, int roomId) {

        this.messageRepo = new MessageListFetcher(services);
        this.readRepo = new ReadMessageFetcher(services);
        this.roomId = roomId;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        super.bindSubscriptions(cs);

        rx.Observable<DataItem<ReadMessageResponse>> readBlock = readRequests
                .flatMap(new rx.functions.Func1<MessageRequest, rx.Observable<DataItem<ReadMessageResponse>>>() {
                    @Override
                    public rx.Observable<DataItem<ReadMessageResponse>> call(final MessageRequest readRequest) {
                        // The request is rebuilt so that only msgId and type come from the caller;
                        // the room is always roomId.
                        return readRepo.fetchItem(new MessageRequest(roomId,
                                readRequest.msgId, readRequest.type))
                                .map(new rx.functions.Func1<DataItem<ReportTopicResponse>, DataItem<ReadMessageResponse>>() {
                                    // When the data part is missing, source and error are kept and
                                    // data stays null. Keeping readRequest.msgId ties each reply
                                    // to the message it was asked for, even when replies arrive
                                    // out of order through flatMap.
                                    @Override
                                    public DataItem<ReadMessageResponse> call(DataItem<ReportTopicResponse> dataItem) {
                                        // 把接口返回的结果和请求里的msgId转成已读消息结果
                                        return dataItem.data == null ? new DataItem<>(dataItem.source, null, dataItem.error) : new DataItem<>(dataItem.source, new ReadMessageResponse(dataItem.data.isResult(), readRequest.msgId), dataItem.error);
                                    }
                                })
                                .subscribeOn(rx.schedulers.Schedulers.io()); // 读取数据放在io上
                    }
                });

        cs.add(readBlock
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<ReadMessageResponse>>() {
                    @Override
                    public void call(DataItem<ReadMessageResponse> dataItem) {
                        handleReadResult(dataItem);
                    }

                    public void handleReadResult(DataItem<ReadMessageResponse> dataItem) {
                        // With a data part present, a null msgId leads to showLoading and any
                        // other id to onMessageRemoved with that id. Without a data part, the
                        // DataItem's error is shown.
                        if (dataItem.data != null) {
                            if (dataItem.data.msgId == null)
                                getView().showLoading();
                            else
                                getView().onMessageRemoved(dataItem.data.msgId);
                        } else {
                            getView().showError(dataItem.error);
                        }
                    }
                }));
    }

    @Override
    public void loadMessages(MessageRequest readRequest) {
        // Does the same thing as requestRead: both only emit into readRequests.
        readRequests.onNext(readRequest);
    }

    public void requestRead(MessageRequest readRequest) {
        readRequests.onNext(readRequest);
    }

    @Override
    protected rx.Observable<DataItem<MessageItemsList>> fetchPage(int page, boolean force) {
        // Pages count from 1 with 20 items each, and page 0 is treated like page 1. For example,
        // pages 0 and 1 both give offset 0, and page 3 gives (3 - 1) * 20 = 40.
        int offset = page == 0 ? 0 : (page - 1) * 20;
        return messageRepo.fetchItem(new MessageListRequest(roomId, offset, 20));
    }
}
