package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchResultLayout;

import java.util.List;

import tv.panda.core.mvp.model.ListModel;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.lce.MvpLceListFragment;

/**
 * One tab of the search results (SearchResultPageAdapter): the subclass names its loader and the
 * request that carries the keyword; pages load as the list scrolls to its end.
 */
public abstract class SearchResultBaseFragment extends MvpLceListFragment
        implements SearchSuggestContract.SearchSuggestView, BaseQuickAdapter.RequestLoadMoreListener {

    protected String keyword = "";
    protected Category category = new Category();
    protected SearchResultLayout.PageSwitchListener resultListener;
    /** The last page shown. */
    private int page = 1;

    protected static <F extends SearchResultBaseFragment> F withArguments(F fragment, String keyword, Category category) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        return fragment;
    }

    /** The loader of this tab's results. */
    protected abstract SearchSuggestContract.SearchSuggestPresenter createLoader();

    /** The request of this tab for the keyword. */
    protected abstract ResultRequest createRequest(String keyword);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword", "");
            if (getArguments().getSerializable("cate") != null) {
                category = (Category) getArguments().getSerializable("cate");
            }
        }
    }

    /**
     * Set right after the fragment is made, before its list and adapter exist.
     */
    public void setResultListener(SearchResultLayout.PageSwitchListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public MvpPresenter createPresenter() {
        return createLoader();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchResultRecyclerViewAdapter(getContext(), category, resultListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initViews(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter.getData().isEmpty()) {
            loadData(0);
        }
    }

    /**
     * loadEvent 2 asks for the next page; 1 (refresh) and 0 (first load) for page 1.
     */
    @Override
    public void loadData(int loadEvent) {
        SearchSuggestContract.SearchSuggestPresenter loader = (SearchSuggestContract.SearchSuggestPresenter) getPresenter();
        loader.loadSuggest(createRequest(keyword));
        if (loadEvent == 2) {
            loader.loadMore(page + 1);
        } else if (loadEvent == 1) {
            loader.refresh(1);
        } else {
            loader.load(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(2);
    }

    /** Loads page 1 again, as after a new keyword. */
    public void refresh() {
        if (adapter != null) {
            loadData(1);
        }
    }

    @Override
    public void setListData(Object data, int loadEvent) {
        List rows = ((ListModel2) data).getListData();
        if (loadEvent == 2) {
            page++;
            adapter.addData(rows);
        } else {
            page = 1;
            adapter.setNewData(rows);
        }
        int total = data instanceof ListModel ? ((ListModel) data).getTotalCount() : 0;
        if (rows == null || rows.isEmpty() || adapter.getData().size() >= total) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        if (loadEvent == 2) {
            adapter.loadMoreFail();
        }
    }
}
