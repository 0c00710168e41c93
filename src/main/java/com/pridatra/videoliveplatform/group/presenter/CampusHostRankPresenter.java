/*
 * Loads the campus host ranking and shows it on the view. loadHostRank pushes each request into a
 * PublishSubject. The subscription made in bindSubscriptions fetches each request through
 * CampusHostRankFetcher on the io scheduler and handles the resulting DataItem on the main thread.
 * A request pushed before bindSubscriptions has subscribed reaches no one and is lost.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.HostRankContract;
import com.pridatra.videoliveplatform.group.data.http.repository.CampusHostRankFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.GroupPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CampusHostRankPresenter extends HostRankContract.Presenter {
    private CampusHostRankFetcher rankRepository;

    public CampusHostRankPresenter(AppServices pandaApp) {
        rankRepository = new CampusHostRankFetcher(pandaApp);
    }


    private final rx.subjects.PublishSubject<GroupPageRequest> requestSubject = rx.subjects.PublishSubject.create();

    @Override
    public void loadHostRank(GroupPageRequest request) {
        requestSubject.onNext(request);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // flatMap lets fetches overlap, so every result is shown, in whatever order the fetches
        // finish.
        cs.add(requestSubject.flatMap(new rx.functions.Func1<GroupPageRequest, rx.Observable<DataItem<CampusHostRankInfo>>>() {
            @Override
            public rx.Observable<DataItem<CampusHostRankInfo>> call(GroupPageRequest request) {
                return rankRepository.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
            @Override
            public void onCompleted() {

            }

            // An error reaching this point ends the subscription; after that, later loadHostRank
            // calls produce nothing.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object groupDataItem) {
                // The Observer is raw, so each item arrives as Object and is cast back here.
                DataItem<CampusHostRankInfo> dataItem = (DataItem) groupDataItem;
                handleHostRank(dataItem);

            }

            // Non-null data takes priority over any error: empty data calls showEmpty, otherwise
            // showHostRank. Without data, a FetcherException of type CONTENT shows its own
            // message. Any other error, or no error at all, shows the fixed network-error text.
            private void handleHostRank(DataItem<CampusHostRankInfo> dataItem) {
                CampusHostRankInfo schoolInfo = dataItem.data;
                if (dataItem.data != null) {
                    if (schoolInfo.isEmpty()) {
                        getView().showEmpty();
                    } else {
                        getView().showHostRank(schoolInfo);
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
