/*
 * Loads a campus school list page and shows it on the view. loadSchoolDetail pushes each
 * ListPageRequest into a PublishSubject. The subscription made in bindSubscriptions fetches each
 * request through CampusRankListFetcher on the io scheduler and handles the result on the main
 * thread. A request pushed before bindSubscriptions has subscribed is lost.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.SchoolInfoContract;
import com.pridatra.videoliveplatform.group.data.http.repository.CampusRankListFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CampusSchoolPresenter extends SchoolInfoContract.Presenter {
    private CampusRankListFetcher schoolRepository;

    public CampusSchoolPresenter(AppServices app) {
        schoolRepository = new CampusRankListFetcher(app);
    }


    private rx.subjects.PublishSubject<ListPageRequest> requestSubject = rx.subjects.PublishSubject.create();

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // flatMap lets fetches overlap, so results arrive in completion order rather than request
        // order.
        cs.add(requestSubject.flatMap(new rx.functions.Func1<ListPageRequest, rx.Observable<DataItem<CampusSchoolInfo>>>() {
            @Override
            public rx.Observable<DataItem<CampusSchoolInfo>> call(ListPageRequest campusSchoolRequest) {
                // Each request is fetched through schoolRepository on the io scheduler.
                return schoolRepository.fetchItem(campusSchoolRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
            @Override
            public void onCompleted() {

            }

            // An error reaching this point ends the subscription, and later loadSchoolDetail calls
            // produce nothing.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object campusSchoolDataItem) {
                // An unchecked cast, because the Observer is raw.
                handleSchoolDetail((DataItem<CampusSchoolInfo>) campusSchoolDataItem);


            }

            private void handleSchoolDetail(DataItem<CampusSchoolInfo> dataItem) {
                // A result that arrives while no view is attached is dropped entirely. Otherwise,
                // non-empty data is shown, empty data calls showEmpty, and a CONTENT-type
                // FetcherException shows its own message. Anything else shows the fixed
                // network-error text.
                if (isViewAttached()) {
                    CampusSchoolInfo schoolInfo = dataItem.data;
                    if (schoolInfo != null) {
                        if (schoolInfo.isEmpty()) {
                            getView().showEmpty();
                        } else {
                            getView().showSchoolDetail(schoolInfo);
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
            }

        }));
    }


    @Override
    public void loadSchoolDetail(ListPageRequest schoolRequest) {
        requestSubject.onNext(schoolRequest);
    }
}
