/*
 * Shows a horizontal list of filter presets and reports the one the user taps to the
 * BeautySettingListener supplied by the hosting view. The list arrives from FilterLoader in an
 * asynchronous onNext callback. Presets that need hardware encoding are dropped before they reach
 * the adapter. The fragment also acts as the host's BeautyChangeListener, so the host can redraw
 * the list or clear the highlighted item.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

import tv.panda.StreamContracts.StreamConfig;
import tv.panda.StreamContracts.StreamInfoProvider;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.view.BaseFragment;

public class BeautySettingFragment extends BaseFragment implements BeautySettingView.BeautyChangeListener {

    private RecyclerView filterList;

    /**
     * Stays null until the loader delivers data, which is why refresh and resetFilters check it.
     */
    private BeautyItemAdapter adapter;

    // 当前选中的滤镜
    private FilterData.FilterModel selectedFilter;
    /**
     * Receives filter choices; when null, taps only move the highlight.
     */
    private BeautySettingView.BeautySettingListener listener;


    public static BeautySettingFragment newInstance() {
        return new BeautySettingFragment();
    }

    public void setListener(BeautySettingView.BeautySettingListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pl_libpanda_fragment_filter_setting, container, false);
        // The recycler must exist before loading starts, because the result handler sets the
        // adapter on it.
        initRecycler(contentView);
        loadFilters();
        return contentView;
    }


    private void loadFilters() {

        FilterLoader filterManager = new FilterLoader();
        filterManager.loadBeautyConfig(getContext(), new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object filterData) {
                        // Only onNext is handled; on error or with no data the list stays empty.
                        onFilters((FilterData) filterData);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    void onFilters(FilterData filterData) {
                        adapter = new BeautyItemAdapter(getContext());
                        // Filtering works on the loaded list itself and runs before the list is
                        // handed to the adapter, so removed presets never appear.
                        removeUnavailableFilters(filterData);
                        adapter.setDataList(filterData.filterModels);
                        filterList.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener2() {


                            @Override
                            public void onItemClickListener(View view, int position) {
                                List<FilterData.FilterModel> filterModels = adapter.getDataList();
                                // Guards against a negative or stale position that no longer lies
                                // inside the current list.
                                if (filterModels != null && position >= 0 && position < filterModels.size()) {
                                    FilterData.FilterModel filterModel = filterModels.get(position);
                                    // The listener is told first; then the previous item's flag is
                                    // cleared and the tapped one set, so one item is highlighted.
                                    // Tapping the highlighted item again keeps it selected and
                                    // notifies the listener again.
                                    applyFilterSelection(filterModel);
                                    if (selectedFilter != null) {
                                        selectedFilter.setSelected(false);
                                    }
                                    filterModel.setSelected(true);
                                    selectedFilter = filterModel;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
        );
    }

    private void initRecycler(View contentView) {
        filterList = (RecyclerView) contentView.findViewById(R.id.rv_filter_setting);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(manager);

    }


    /**
     * Always reports enable as true with the model's type; this class has no path that reports a
     * deselection.
     */
    private void applyFilterSelection(FilterData.FilterModel model) {

        if(listener!=null){
            listener.onFilterTypeChanged(true, model.type);
        }
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void resetFilters() {
        // Only clears the highlight; the reference is kept and the listener is not called.
        if (selectedFilter != null) {
            selectedFilter.setSelected(false);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 非硬编码时去掉不支持软编码的滤镜
    private void removeUnavailableFilters(FilterData filters) {
        if (filters.filterModels.isEmpty()) {
            return;
        }
        boolean isHardEncode = false;
        // A context that does not provide stream info is treated as software encoding, so
        // unsupported presets are removed.
        if(getContext() instanceof StreamInfoProvider){
            StreamInfoProvider initData=(StreamInfoProvider) getContext();
            StreamConfig params = initData.getConfig();
            isHardEncode = params.hwEncode;
        }
        if (!isHardEncode) {
            // Removal goes through the iterator so the list can shrink while it is walked without
            // a ConcurrentModificationException.
            Iterator<FilterData.FilterModel> iterator = filters.filterModels.iterator();
            while (iterator.hasNext()) {
                FilterData.FilterModel filterModel = iterator.next();
                if (!filterModel.isSupportSoftEncode()) {
                    iterator.remove();
                }
            }
        }
    }
}
