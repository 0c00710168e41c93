/*
 * Loads the presents wall tab list on demand. loadPresentsWallTabs pushes a trigger into
 * tabsSubject, and the chain set up in bindSubscriptions fetches on the io scheduler, returns to
 * the main thread and passes the result to deliverTabs. Fetch errors become a null response rather
 * than ending the stream.
 */
package com.pridatra.videoliveplatform.mainpage.user.presenter;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.PresentsFetcher;
import com.pridatra.videoliveplatform.mainpage.user.contract.PresentsWallContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PresentsWallPresenterImpl extends PresentsWallContract.PresentsWallPresenter {
    /**
     * A raw PublishSubject that carries only null triggers; a trigger pushed before
     * bindSubscriptions has subscribed is lost.
     */
    protected final rx.subjects.PublishSubject tabsSubject = rx.subjects.PublishSubject.create();
    private final PresentsFetcher presentsFetcher;
    private AppServices app;

    public PresentsWallPresenterImpl(AppServices app) {
        this.app = app;
        this.presentsFetcher = new PresentsFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // switchMap drops an unfinished fetch when a new load comes in, so only the newest tab
        // list reaches the view.
        cs.add(tabsSubject.switchMap(new Func1() {
            @Override
            public Object call(Object o) {
                // onErrorReturn replaces a fetch error with a null response inside switchMap;
                // without it the error would end the outer stream, and later loads would do
                // nothing.
                return requestTabs((Void) o).onErrorReturn(
                        new Func1<Throwable, FetcherResponse<PresentsWallTabList>>() {
                            @Override
                            public FetcherResponse<PresentsWallTabList> call(Throwable t) {
                                return null;
                            }
                        });
            }

            public Observable<FetcherResponse<PresentsWallTabList>> requestTabs(Void v) {
                return presentsFetcher.fetchPresentsWall().subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                deliverTabs((FetcherResponse) o);
            }

            // errno 0 is success; any other errno or a failed request sends null, so the view must treat null as a
            // failed load. Nothing is shown when the view has detached.
            public void deliverTabs(FetcherResponse<PresentsWallTabList> response) {
                if (isViewAttached()) {
                    if (response != null && response.errno == 0) {
                        getView().showPresentsWallTabs(response.data);
                    } else {
                        getView().showPresentsWallTabs(null);
                    }
                }
            }
        }));
    }

    @Override
    public void loadPresentsWallTabs() {
        tabsSubject.onNext(null);
    }
}
