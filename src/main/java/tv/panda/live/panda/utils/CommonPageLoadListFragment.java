/*
 * Shows a paged vertical list built from a pluggable ListViewFactory, which supplies the views and
 * binds rows, and a PageDataProvider, which loads pages. onCreateView stacks the list, empty and
 * error views in one FrameLayout, and refresh(true) requests page 1; scrolling to the end requests
 * page pageNo + 1 while fewer items are loaded than provider.count(). Results come back through
 * loadCallback, which appends rows with a DiffUtil diff and switches which of the three views is
 * visible. dataList is the same list object that the adapter reads.
 */
package tv.panda.live.panda.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.util.EndlessScrollListener;
import tv.panda.live.util.ListDiffCallback;
import tv.panda.live.view.BaseFragment;

/**
 * 通用的页面加载列表Fragment
 */
public class CommonPageLoadListFragment<T> extends BaseFragment {

    /**
     * Non-null only once onCreateView has built the views; refresh uses it to tell whether they
     * exist.
     */
    private @SuppressWarnings("ConstantConditions") FrameLayout rootLayout;
    /**
     * The adapter holds this same list, so rows added or cleared here are what it shows; it is
     * final and never replaced.
     */
    private final List<T> dataList = new ArrayList<>();
    private PageDataProvider<T> dataProvider;
    private EndlessScrollListener scrollListener;
    private ListAdapter2<T> adapter;

    private View listContainer;
    private View errorView;
    private View emptyView;

    private ListViewFactory<T> viewFactory;

    /**
     * Last page that returned data; 0 means none yet, and each request asks for pageNo + 1.
     */
    private int pageNo = 0;
    private int pageSize = 10;

    private PageDataProvider.PageDataCallback<T> loadCallback = new PageDataProvider.PageDataCallback<T>() {
        @Override public void onLoadSuccess(PageDataProvider<T> provider, List<T> data, int page,
            int pageSize) {
            scrollListener.setHasMore(true);
            // An empty page while rows are already shown changes nothing, including pageNo; only
            // with no rows at all does the empty view appear.
            if (data == null || data.isEmpty()) {
                if (dataList.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                }
            } else {
                // For example, if page 3 returns items, pageNo becomes 3 and the next load asks
                // for page 4.
                pageNo = page;
                emptyView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // The snapshot is taken before addAll, so the diff compares the old rows with the
                // grown list and sends only the changes to the adapter.
                List<T> oldItems = new ArrayList<>(dataList);
                dataList.addAll(data);
                DiffUtil.calculateDiff(new ListDiffCallback(oldItems, dataList))
                    .dispatchUpdatesTo(adapter);
            }
        }

        @Override public void onLoadError(PageDataProvider<T> provider, int page, int pageSize) {
            scrollListener.setHasMore(true);

            // pageNo is not moved on error, so a retry asks for the same page again; rows already
            // loaded stay visible.
            if (dataList.size() > 0) {
                errorView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both arguments are kept only in this instance: one that the system recreates has neither.
     */
    public static <T> CommonPageLoadListFragment newInstance(ListViewFactory<T> viewFactory,
        PageDataProvider<T> dataProvider) {
        CommonPageLoadListFragment<T> fragment = new CommonPageLoadListFragment<>();
        fragment.viewFactory = viewFactory;
        fragment.dataProvider = dataProvider;
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore) without its factory and provider:
        // it removes itself, so its pager adapter adds the instance that it built in its place.
        if (viewFactory == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }

        Context context = getActivity();
        FrameLayout rootView = new FrameLayout(context);
        listContainer = viewFactory.createRecyclerView(rootView);
        // find recyclerView in listContainer
        RecyclerView recyclerView = findViewOfType(listContainer, RecyclerView.class);
        // The factory may wrap the RecyclerView in other views, but it must contain one.
        if (recyclerView == null) {
            throw new IllegalArgumentException("ViewAdapter.getListContent 必须返回一个包含RecyclerView控件的view");
        }
        emptyView = viewFactory.createEmptyView(rootView);
        errorView = viewFactory.createErrorView(rootView);
        // In a FrameLayout later children are drawn on top, so the error view covers the empty
        // view, which covers the list.
        rootView.addView(listContainer);
        rootView.addView(emptyView);
        rootView.addView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                // Retries the page after the last successful one, page 1 if none has loaded yet.
                dataProvider.loadPage(loadCallback, pageNo + 1, pageSize);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
            false));
        adapter = new ListAdapter2<>(dataList, viewFactory);
        recyclerView.setAdapter(adapter);

        scrollListener = new EndlessScrollListener() {
            @Override public void onLoadMore(int page) {
                // count() is read on each call; with 25 items in total and a page size of 10, no
                // request follows once page 3 brings the list to 25.
                if (dataList.size() < dataProvider.count()) {
                    dataProvider.loadPage(loadCallback, pageNo + 1, pageSize);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        rootLayout = rootView;
        // The first load, which shows the empty view until data arrives.
        refresh(true);
        return rootView;
    }

    /**
     * Does nothing before the views exist; otherwise it clears all rows, resets paging to page 0
     * and shows the empty view, and only when forceRequest is true does it ask for page 1.
     */
    public void refresh(boolean forceRequest) {
        if (rootLayout == null) {
            return;
        }
        pageNo = 0;
        scrollListener.reset();
        dataList.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        if (forceRequest) {
            dataProvider.loadPage(loadCallback, pageNo + 1, pageSize);
        }
    }

    /**
     * Applies only to requests made after the call.
     */
    @SuppressWarnings("SameParameterValue") public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Depth-first search in child order that returns the view itself when it matches, otherwise
     * the first matching descendant, or null.
     */
    private static <V extends View> V findViewOfType(View view, Class<V> clazz) {
        if (view == null) {
            return null;
        } else if (clazz.isInstance(view)) {
            //noinspection unchecked
            return (V) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                V v = findViewOfType(vg.getChildAt(i), clazz);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The default factory builds a plain RecyclerView, a centered empty text and an inflated error
     * layout; subclasses may override any of these and must implement bindItem.
     */
    public static abstract class ListViewFactory<T> {

        int layoutId;

        public ListViewFactory(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        protected View inflateLayout(Context context) {
            // With a null root, the layout_ attributes on the row's root element are not applied
            // when it is inflated.
            return LayoutInflater.from(context).inflate(layoutId, null);
        }

        protected View createRecyclerView(FrameLayout parent) {
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);
            return recyclerView;
        }

        protected View createEmptyView(FrameLayout parent) {
            TextView empty = new TextView(parent.getContext());
            empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            empty.setTextColor(Color.parseColor("#7FFFFFFF"));
            empty.setText(R.string.pl_libpanda_list_empty_text);
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            empty.setLayoutParams(layoutParams);
            return empty;
        }

        protected View createErrorView(FrameLayout parent) {
            View error = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pl_libutil_layout_load_error_white, parent, false);
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            error.setLayoutParams(layoutParams);
            return error;
        }

        protected abstract void bindItem(T item, BaseViewHolder2 holder);
    }

    /**
     * Creates rows through the factory's inflateLayout and binds them with its bindItem; items is
     * the fragment's dataList.
     */
    private static class ListAdapter2<T> extends RecyclerView.Adapter {
        private List<T> items;
        private ListViewFactory<T> viewFactory;

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
            // The cast holds because createHolder only ever returns a BaseViewHolder2.
            bindHolder((BaseViewHolder2) holder, position);
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        ListAdapter2(List<T> items, ListViewFactory<T> viewFactory) {
            this.items = items;
            this.viewFactory = viewFactory;
        }

        @NonNull public BaseViewHolder2 createHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder2(viewFactory.inflateLayout(parent.getContext()));
        }

        public void bindHolder(@NonNull BaseViewHolder2 holder, int position) {
            viewFactory.bindItem(items.get(position), holder);
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }

    /**
     * This fragment asks for pages from 1 upward and stops asking once its list holds count()
     * items; loadPage must end by calling one of the callback's methods, since only they update
     * the views.
     */
    public interface PageDataProvider<T> {
        void loadPage(PageDataCallback<T> callback, int pageNo, int pageSize);

        int count();

        interface PageDataCallback<T> {
            void onLoadSuccess(PageDataProvider<T> provider, List<T> data, int page, int pageSize);

            void onLoadError(PageDataProvider<T> provider, int page, int pageSize);
        }
    }
}
