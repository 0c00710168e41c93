/*
 * Presenter for keyword suggestions. applyFilteredKey pushes typed text into a subject, and the
 * debounced subscription stores the latest keyword and calls load(0). loadData then fetches
 * suggestions for that stored keyword, so the keyword field is the state shared between the
 * subscription and loadData.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.contract.SearchFilterContract;
import com.pridatra.videoliveplatform.mainpage.search.data.fetcher.KeywordFetcher;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel;
import tv.panda.videoliveplatform.AppServices;

/**
 * 关键词过滤加载器。
 */

public class KeywordSuggestLoader extends SearchFilterContract.SearchFilterPresenter {

    private KeywordFetcher keywordFetcher;
    /**
     * Holds the last keyword that passed the debounce; it is null until the first one arrives.
     */
    private String keyword;

    public KeywordSuggestLoader(AppServices pandaApp) {
        keywordFetcher = new KeywordFetcher(pandaApp);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptionBag) {
        super.bindSubscriptions(subscriptionBag);
        // 200 ms 后在主线程应用输入的关键词
        subscriptionBag.add(keywordSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    private void onKeywordChanged(String filteredKey) {
                        // The keyword is stored even when no view is attached, so a later load
                        // still uses the newest one.
                        keyword = filteredKey;
                        if (isViewAttached() && getView() != null){
                            getView().setFilteredKey(keyword);
                            load(0);
                        }
                    }

                    @Override
                    public void call(String s) {
                        onKeywordChanged(s);
                    }
                }));
    }

    /**
     * A PublishSubject does not replay values, so keywords applied before bindSubscriptions
     * subscribes are lost.
     */
    private rx.subjects.PublishSubject<String> keywordSubject = rx.subjects.PublishSubject.create();

    @Override
    protected Observable<DataItem<ListModel<String>>> loadData(int refreshAction, int refreshSource) {
        return keywordFetcher.fetchItem(keyword);
    }

    @Override
    public void applyFilteredKey(String keyword) {
        keywordSubject.onNext(keyword);
    }

}
