/*
 * Browse-history page of the follow screen. It reuses SearchOrFollowBaseFragment with an empty
 * keyword and a FollowHistoryPresenter as the loader. Each ListItemModel becomes a row with
 * avatar, name, a live or resting badge, and either popularity or the room name. A menu item opens
 * ClearFollowDialog with that presenter and a FollowHistoryEmptyRunnable callback built from this
 * fragment. A loading flag keeps the clear action blocked from the start of a refresh or load-more
 * until the next onDataLoaded.
 */
package tv.panda.hudong.list.follow;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.list.search.view.SearchOrFollowBaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;
import tv.panda.imagelib.ImageHelper;

public class FollowHistoryFragment extends SearchOrFollowBaseFragment<ListItemModel> {
    /**
     * Starts true, so clearing works before the first load. It is false only while a refresh or
     * load-more is in progress.
     */
    private boolean clearEnabled = true;

    /**
     * Instances are built here so the base fragment is always set up with an empty keyword before
     * use.
     */
    public static FollowHistoryFragment newInstance() {
        FollowHistoryFragment fragment = new FollowHistoryFragment();
        fragment.initWithKeyword("");
        return fragment;
    }

    @Override
    public String getTitle() {
        return "浏览历史";
    }

    @Override
    protected SearchLoader createPresenter() {
        // The presenter gets a back-reference to this fragment. The cast in onOptionsItemSelected
        // relies on this presenter type.
        FollowHistoryPresenter presenter = new FollowHistoryPresenter();
        presenter.setFragment(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu would not be invoked and the clear item would not
        // appear.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hd_follow, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item, or the clear item while a load is running, goes straight to super
        // with no dialog.
        if (item.getItemId() != R.id.follow_clear || !clearEnabled) {
            return super.onOptionsItemSelected(item);
        }
        // Both the event and the dialog happen only on the enabled clear path; the result still
        // comes from super.
        DotUtil.dot(context, "gz0003", 2);
        ClearFollowDialog dialog = new ClearFollowDialog(context, (FollowHistoryPresenter) presenter);
        dialog.setCallback(FollowHistoryEmptyRunnable.create(this));
        dialog.show();
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    protected MultiItemTypeAdapter<ListItemModel> createAdapter() {
        // The adapter starts with an empty list and is filled by the base fragment's loading.
        return new CommonAdapter<ListItemModel>(context, R.layout.hd_list_follow_game_item, Collections.<ListItemModel>emptyList()) {
            @Override
            protected void convert(BaseViewHolder holder, ListItemModel item, int position) {
                bindItem(holder, item, position);
            }
        };
    }

    private void bindItem(BaseViewHolder holder, ListItemModel item, int position) {
        ImageHelper.loadCircleImage((ImageView) holder.getView(R.id.iv_follow_game_item_icon),
                R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, item.avatar);
        holder.setText(R.id.tv_follow_game_item_name, item.nickName);

        TextView view = (TextView) holder.getView(R.id.tv_follow_play_status);
        // Only the exact string "1" counts as live; null or any other value takes the resting
        // branch. Live rows show the popularity label with personnum, and resting rows show the
        // room name in the same view.
        if ("1".equals(item.playstatus)) {
            view.setBackgroundResource(R.drawable.hd_search_live_item_follow);
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.setText("直播中");

            holder.setText(R.id.tv_follow_item_popularity, "人气：" + item.personnum);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            view.setTextColor(Color.parseColor("#b5b5b5"));
            view.setText("休息");

            holder.setText(R.id.tv_follow_item_popularity, item.name);
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // The tapped position indexes the adapter's current data. A style_type of "301"
                // gives join type "2", and anything else gives "1".
                ListItemModel data = adapter.getData().get(position);
                String jointype = "301".equals(data.style_type) ? "2" : "1";
                enterRoom(context, data.xid, jointype);
                DotUtil.dot(context, "gz0003", 1);
            }
        });
    }

    @Override
    public void onRefreshStart() {
        super.onRefreshStart();
        // Blocks the clear action until data arrives.
        clearEnabled = false;
    }

    @Override
    public void onLoadMoreStart() {
        super.onLoadMoreStart();
        // Load-more blocks clearing in the same way as a refresh.
        clearEnabled = false;
    }

    @Override
    public void onDataLoaded(List<ListItemModel> items) {
        super.onDataLoaded(items);
        // Re-enables clearing only after the loaded items have been handed to the base class.
        clearEnabled = true;
    }
}
