/*
 * Builds and binds a row that embeds a horizontally scrolling inner RecyclerView. The holder's
 * constructor sets up the layout manager, animator, edge decoration, scroll listener and a
 * SimpleListAdapter once. bindViewHolder reuses that adapter, swaps in the new items and hides the
 * row when there are none. Because bind casts the existing adapter, the holder must come from
 * createViewHolder here.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.view.adapter.SimpleListAdapter;
import tv.panda.hudong.xingyan.list.view.component.recycler.NearRecyclerView;
import tv.panda.hudong.xingyan.list.view.component.recycler.decoration.EdgeItemDecoration;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;

/**
 * 附近直播
 */

public class NearListHelper {

    public static NearListViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xylist_view_near,parent,false);
        return new NearListViewHolder(view);
    }

    public static void bindViewHolder(NearListViewHolder holder, List<ListItemModel> items) {
        // The cast holds only because the holder's constructor installed a SimpleListAdapter. The
        // items are replaced wholesale, and notifyDataSetChanged redraws every inner cell.
        SimpleListAdapter adapter = (SimpleListAdapter) holder.recyclerView.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
       // The whole row is GONE when CommonUtil.isEmptyList reports the items as empty, and visible
       // otherwise.
       holder.itemView.setVisibility(CommonUtil.isEmptyList(items)? View.GONE : View.VISIBLE);
    }

    public static class NearListViewHolder extends RecyclerView.ViewHolder {

        NearRecyclerView recyclerView;

        NearListViewHolder(View itemView) {
            super(itemView);
            recyclerView = (NearRecyclerView) itemView.findViewById(R.id.rv_near_list);
            // Tells RecyclerView that adapter changes won't change its own size, which spares
            // relayouts of the outer row.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new EdgeItemDecoration(5.0F));
            // Reports once per drag gesture, not once per scroll frame, because only the change
            // into SCROLL_STATE_DRAGGING triggers it.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 开始拖动开始上报
                        ListStatsReporter.reportSearchShow();
                    }
                }
            });
            // The adapter starts empty, and bindViewHolder fills it later.
            SimpleListAdapter adapter = new SimpleListAdapter();
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

}
