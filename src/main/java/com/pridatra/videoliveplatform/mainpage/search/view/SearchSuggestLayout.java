/*
 * Shows keyword suggestions as a vertical list while the user types. loadSuggestions passes the
 * key to the KeywordSuggestLoader presenter, which answers through setListData. Blank entries are
 * removed before the list is shown, and the cleaned list is kept for click lookups. A tapped
 * suggestion is searched through the activity listener. The list also reports its own drag moves
 * to this layout, so that while the keyboard is shown a drag hides it instead of scrolling.
 */
package com.pridatra.videoliveplatform.mainpage.search.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchFilterContract;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchSuggestRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.loader.KeywordSuggestLoader;
import com.pridatra.videoliveplatform.mainpage.search.view.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.KeyboardUtils;
import tv.panda.videoliveplatform.AppServices;

public class SearchSuggestLayout extends MvpFrameLayout implements SearchFilterContract.SearchFilterView,
        SearchResultRecyclerView.TouchMoveListener {

    private SearchResultRecyclerView resultRecyclerView;
    private SearchSuggestRecyclerViewAdapter adapter;

    private AppServices appContext;
    private SearchActivity.SearchHighlightListener listener;
    /**
     * The same list the adapter shows, so a click position maps to the tapped text. It is null
     * until the first setListData call.
     */
    private List<String> suggestions;

    /**
     * Mirrors the keyboard state passed to setKeyBoardStatus. It starts as true, matching the
     * list's default of passing moves to onTouchMove.
     */
    private boolean keyboardShown = true;

    public SearchSuggestLayout(Context context) {
        super(context);
        initViews();
    }

    public SearchSuggestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchSuggestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_search_suggest, this);
        resultRecyclerView = (SearchResultRecyclerView) findViewById(R.id.rv_search_result_layout);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchSuggestRecyclerViewAdapter(R.layout.item_search_suggest);
        resultRecyclerView.setAdapter(adapter);

        setItemClickListener();
    }

    private void setItemClickListener() {
        // This layout acts as the list's move listener; see onTouchMove.
        resultRecyclerView.setOnTouchMoveListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks that arrive before the listener is set, or at positions out of range, are
                // ignored.
                if (listener != null && position >= 0 && position < suggestions.size()) {
                    listener.onSearch(suggestions.get(position));
                }
            }
        });
    }

    public void setEventListener(SearchActivity.SearchHighlightListener listener) {
        this.listener = listener;
        // The adapter gets the same listener.
        adapter.setEventListener(listener);
    }

    /**
     * Forwards the key from the presenter to the activity listener, if one is set.
     */
    @Override
    public void setFilteredKey(String key) {
        if (listener != null) {
            listener.onFilteredKey(key);
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return createSuggestLoader();
    }

    public KeywordSuggestLoader createSuggestLoader() {
        return new KeywordSuggestLoader(appContext);
    }

    @Override
    public void showLoading(int loadEvent) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError(Throwable e, int loadEvent) {

    }

    @Override
    public void loadData(int loadEvent) {

    }

    /**
     * Does nothing if the presenter has not been created yet.
     */
    public void loadSuggestions(String key) {
        if (getPresenter() != null) {
            ((SearchFilterContract.SearchFilterPresenter) getPresenter()).applyFilteredKey(key);
        }
    }

    public void setListData(ListModel<String> data, int loadEvent) {
        data = removeBlankItems(data);
        // removeBlankItems always returns a non-null model with a list, so only a missing adapter
        // can skip the update.
        if (data != null && data.items != null) {
            if (adapter != null) {
                suggestions = data.items;
                adapter.setNewData(data.items);
            }
        }
    }

    /**
     * Builds a new list without blank entries. total keeps the original count, blanks included.
     */
    private ListModel<String> removeBlankItems(ListModel<String> data) {
        ListModel<String> newData = new ListModel<>();
        newData.items = new ArrayList<>();
        newData.total = 0;
        if (data != null && data.items != null) {
            List<String> list = data.items;
            String lxStr;
            for (int i = 0, size = list.size(); i < size; i++) {
                lxStr = list.get(i);
                // For example, ["ab", "  ", null] keeps only "ab".
                if (!isBlankText(lxStr)) {
                    newData.items.add(lxStr);
                }
            }
            newData.total = data.items.size();
        }
        return newData;
    }

    /**
     * Null, empty and whitespace-only text all count as blank, because trim removes leading and
     * trailing characters up to the space code.
     */
    private boolean isBlankText(String text) {
        return TextUtils.isEmpty(text) || text.equals("") || text.trim().equals("") ||
                text.replaceAll(" ", "").equals("");
    }

    /**
     * Shows an empty list without asking the presenter for anything.
     */
    public void setEmptyData() {
        if (adapter != null) {
            adapter.setNewData(new ArrayList<String>());
        }
    }

    /**
     * Also switches how the list handles moves. While the keyboard is shown, drags only hide it;
     * once setKeyBoardStatus(false) is called, the list scrolls normally.
     */
    public void setKeyBoardStatus(boolean isShow) {
        this.keyboardShown = isShow;
        resultRecyclerView.setEnableMove(isShow);
    }

    @Override
    public void onTouchMove() {
        // keyboardShown is not cleared here; it changes only when setKeyBoardStatus is called.
        if (keyboardShown) {
            KeyboardUtils.hideSoftKeyboard(getContext());
        }
    }
}
