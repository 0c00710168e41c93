/*
 * Loads campus community members and shows them on the view. loadMembers pushes each PageRequest
 * into a PublishSubject. The subscription made in bindSubscriptions fetches each request through
 * CampusMemberFetcher on the io scheduler and handles the DataItem on the main thread. A request
 * pushed before bindSubscriptions has subscribed is lost.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.MemberContract;
import com.pridatra.videoliveplatform.group.data.http.repository.CampusMemberFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.PageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 校园社区成员的获取
 */
public class CampusMemberPresenter extends MemberContract.Presenter {
    private CampusMemberFetcher memberRepository;

    public CampusMemberPresenter(AppServices pandaApp) {
        memberRepository = new CampusMemberFetcher(pandaApp);
    }


    private rx.subjects.PublishSubject<PageRequest> requestSubject = rx.subjects.PublishSubject.create();

    @Override
    public void loadMembers(PageRequest memberRequest) {
        requestSubject.onNext(memberRequest);
    }


    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // flatMap lets fetches overlap, so a page requested earlier can be shown after a later
        // one.
        cs.add(requestSubject.flatMap(new rx.functions.Func1<PageRequest, rx.Observable<DataItem<CampusMemberInfo>>>() {
            @Override
            public rx.Observable<DataItem<CampusMemberInfo>> call(PageRequest memberRequest) {
                return memberRepository.fetchItem(memberRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
            @Override
            public void onCompleted() {

            }

            // An error reaching this point ends the subscription, and later loadMembers calls
            // produce nothing.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object campusMemberDataItem) {
                // The Observer is raw, so each item is cast back to a DataItem here.
                DataItem<CampusMemberInfo> dataItem = (DataItem) campusMemberDataItem;
                handleMembers(dataItem);

            }

            // Data takes priority over any error: empty data calls showEmpty, otherwise
            // showMembers. Without data, a CONTENT-type FetcherException shows its own message,
            // and every other case shows the fixed network-error text.
            private void handleMembers(DataItem<CampusMemberInfo> dataItem) {
                CampusMemberInfo schoolInfo = dataItem.data;
                if (schoolInfo != null) {
                    if (schoolInfo.isEmpty()) {
                        getView().showEmpty();
                    } else {
                        getView().showMembers(schoolInfo);
                    }
                } else if (dataItem.error != null && dataItem.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) dataItem.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        String errorMessage = fetcherException.getErrorMessage();
                        getView().showError(errorMessage);
                    } else {
                        getView().showError("网络错误");
                    }
                } else {
                    getView().showError("网络错误");
                }
            }

        }));
    }
}
