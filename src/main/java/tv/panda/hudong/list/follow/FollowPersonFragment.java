/*
 * Followed-people page of the follow screen. It uses the same base fragment and row layout as the
 * history page, loaded by FollowPersonPresenter with an empty keyword. Each row's followstatus
 * decides whether the popularity line (1) or the suggestion label (0) is visible. Tapping a row
 * enters the room, asks FollowActivity to reset page 1's search and reports a click event. Each
 * loaded batch reports one gz0004 event per suggested entry.
 */
package tv.panda.hudong.list.follow;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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

public class FollowPersonFragment extends SearchOrFollowBaseFragment<ListItemModel> {
    public static FollowPersonFragment newInstance() {
        FollowPersonFragment fragment = new FollowPersonFragment();
        fragment.initWithKeyword("");
        return fragment;
    }

    @Override
    public String getTitle() {
        return "关注的人";
    }

    @Override
    protected SearchLoader createPresenter() {
        FollowPersonPresenter presenter = new FollowPersonPresenter();
        presenter.setFragment(this);
        return presenter;
    }

    @NonNull
    @Override
    protected MultiItemTypeAdapter<ListItemModel> createAdapter() {
        return new CommonAdapter<ListItemModel>(context, R.layout.hd_list_follow_game_item,
                Collections.<ListItemModel>emptyList()) {
            @Override
            protected void convert(BaseViewHolder holder, ListItemModel listItem, int position) {
                bindItem(holder, listItem, position);
            }
        };
    }

    private void bindItem(BaseViewHolder holder, ListItemModel listItem, int position) {
        ImageHelper.loadCircleImage((ImageView) holder.getView(R.id.iv_follow_game_item_icon),
                R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, listItem.avatar);
        // Any followstatus other than 0 or 1 hides both the popularity line and the suggestion
        // label.
        holder.setText(R.id.tv_follow_game_item_name, listItem.nickName)
                .setVisible(R.id.tv_follow_item_popularity, listItem.followstatus == 1) // 已关注
                .setVisible(R.id.tv_follow_game_item_room_guess_love, listItem.followstatus == 0); // 猜你喜欢

        TextView view = (TextView) holder.getView(R.id.tv_follow_play_status);
        if ("1".equals(listItem.playstatus)) {
            view.setBackgroundResource(R.drawable.hd_search_live_item_follow);
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.setText("直播中");
            // The popularity text is set even when that view is hidden for a suggested entry, so a
            // recycled row shows the right text if it becomes visible.
            holder.setText(R.id.tv_follow_item_popularity, "人气：" + listItem.personnum);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            view.setTextColor(Color.parseColor("#b5b5b5"));
            view.setText("休息");
            holder.setText(R.id.tv_follow_item_popularity, listItem.name);
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // The join type is chosen as on the history page: "2" for style_type "301",
                // otherwise "1".
                ListItemModel data = adapter.getData().get(position);
                String jointype = "301".equals(data.style_type) ? "2" : "1";
                enterRoom(context, data.xid, jointype);
                ((FollowActivity) getActivity()).resetSearch();

                // A click on a suggested entry (followstatus 0) reports gz0004, and any other
                // entry reports gz0002.
                String followId = (data.followstatus == 0 ? "gz0004" : "gz0002");
                DotUtil.dot(context, followId, 1);
            }
        });
    }

    @Override
    public void onRefreshStart() {
        super.onRefreshStart();
    }

    @Override
    public void onDataLoaded(List<ListItemModel> items) {
        super.onDataLoaded(items);
        // The batch is scanned after the base class has handled it, sending one exposure event per
        // suggested item. For example, 3 entries with followstatus 0 send 3 gz0004 events.
        for (ListItemModel data : items) {
            if (data.followstatus == 0) {
                DotUtil.dot(context, "gz0004", 0);
            }
        }
    }
}
