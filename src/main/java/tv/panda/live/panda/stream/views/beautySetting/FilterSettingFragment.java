/*
 * Shows filters in a horizontal list and keeps one of them selected. onCreateView sets up the list
 * and starts the asynchronous config load. When the data arrives on the main thread, the adapter
 * is created, the filter saved in preferences under its rbi is restored as selected, and a click
 * handler is installed. A click moves the selection, reports the model file path to the listener,
 * redraws the list and saves the new rbi. selectedModel is the single record of the current choice
 * and is shared by the restore step and the click handler.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.view.BaseFragment;

public class FilterSettingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FilterItemAdapter filterAdapter;
    /**
     * Tracks the model whose selected flag is currently set, so a click can clear it before
     * marking the new one. It is null when nothing is selected.
     */
    private FilterData.FilterModel selectedModel;
    private BeautySettingView.BeautySettingListener listener;

    public void setListener(BeautySettingView.BeautySettingListener listener) {
        this.listener = listener;
    }

    public static FilterSettingFragment newInstance() {
        FilterSettingFragment fragment = new FilterSettingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView field must be assigned before loadFilters runs, because the load result
        // attaches the adapter to it.
        View v = inflater.inflate(R.layout.pl_libpanda_fragment_filter_setting, container, false);
        initRecyclerView(v);
        loadFilters();
        return v;
    }

    /**
     * 加载滤镜配置，并初始化RecyclerView
     */
    private void loadFilters() {
        FilterLoader filterManager = new FilterLoader();
        filterManager.loadFilterConfig(getContext(), new Observer<FilterData>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull FilterData value) {
                handleFilterData(value);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.e("FilterSettingFragment", "Failed to load filter config", e);
            }

            @Override
            public void onComplete() {

            }

            // The adapter is created only here, so the list has no adapter and shows nothing until
            // the config has loaded.
            public void handleFilterData(final FilterData filterData) {
                filterAdapter = new FilterItemAdapter(getContext());
                filterAdapter.setDataList(filterData.filterModels);

                // Restoring only sets the saved model's flag; the listener is not called for it,
                // so it hears about a filter only after a click.
                selectedModel = findSavedFilter(filterData);

                recyclerView.setAdapter(filterAdapter);
                filterAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClickListener(View view, int position) {
                        List<FilterData.FilterModel> dataList = filterAdapter.getDataList();
                        // Ignores click positions that fall outside the current list.
                        if(dataList != null && position >= 0 && position < dataList.size()){
                            FilterData.FilterModel item = dataList.get(position);
                            // The previous flag is cleared first so only one row shows the check
                            // mark. Clicking the already selected row clears and then sets the
                            // same model again.
                            if (selectedModel != null) {
                                selectedModel.setSelected(false);
                            }
                            item.setSelected(true);
                            selectedModel = item;

                            if (listener != null) {
                                // The path joins the folder the loader copied files to with the
                                // model file name, for example
                                // ".../filter/filter_style_white.model".
                                listener.onBeautyTypeChanged(filterData.filterDirPath + File.separator + item.getModelFileName());
                            }

                            // A full redraw is needed because both the old and the new row change
                            // their check mark.
                            filterAdapter.notifyDataSetChanged();
                            SettingPrefs.setPandaFilterRbi(item.rbi);
                        }

                    }
                });
            }
        });
    }

    /**
     * 初始化recycler view
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_filter_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * 获取用户上一次保存的filter
     */
    private FilterData.FilterModel findSavedFilter(FilterData filterData) {
        // Returns the first model whose rbi matches the saved value and marks it selected. An
        // empty saved value, or no match, gives null and leaves nothing selected.
        String savedRbi = SettingPrefs.getPandaFilterRbi();
        if (TextUtils.isEmpty(savedRbi)) {
            return null;
        }

        for (FilterData.FilterModel item : filterData.filterModels) {
            if (savedRbi.equals(item.rbi)) {
                item.setSelected(true);
                return item;
            }
        }

        return null;
    }
}
