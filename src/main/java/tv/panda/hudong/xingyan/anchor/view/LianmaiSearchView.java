/*
 * View contract for lianmai user search: separate methods show a result list and append further
 * results, with progress, error, clearing and dialog-dismiss hooks.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.bean.LianmaiSearchModel;

public interface LianmaiSearchView {
    void showProgress();

    void showToast(String msg);

    void showSearchResult(List<LianmaiSearchModel> list);

    void hideProgress();

    void appendSearchResult(List<LianmaiSearchModel> data);

    void showSearchError(String errMsg);

    Context getContext();

    void hideSearchResult();

    void clearSearch();

    void dismissDialog();
}
