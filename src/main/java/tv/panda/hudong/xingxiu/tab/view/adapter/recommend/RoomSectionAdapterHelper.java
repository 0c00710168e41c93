/*
 * Builds and binds a recommend section card made of a title, a nested two-column room grid, a
 * "more" link showing the section total, and a bottom divider. Each holder builds its own nested
 * RecyclerView and TabItemAdapter once in its constructor. bindRoomSection then swaps in the
 * section's type and items and refreshes the adapter. Tapping "more" sends a stat and posts a
 * TabItem on XYEventBus, so listeners elsewhere can switch to the matching tab.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter.recommend;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.tab.model.TabItem;
import tv.panda.hudong.xingxiu.tab.view.adapter.TabItemAdapter;
import tv.panda.hudong.xingxiu.tab.view.decoration.ItemSpacingDecoration;

/**
 * 房间列表Helper
 *
 */

public class RoomSectionAdapterHelper {

    /**
     * 创建ViewHolder
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null root, the layout's own layout_* attributes are ignored, so the RecyclerView
        // supplies default layout params when it adds the view.
        View itemView = inflater.inflate(R.layout.xx_item_recommend_room, null);
        RoomSectionAdapterHelper.RoomSectionViewHolder holder = new RoomSectionAdapterHelper.RoomSectionViewHolder(itemView);
        return holder;
    }

    /**
     * 绑定房间列表数据
     */
    public static void bindRoomSection(final RoomSectionViewHolder holder, final JuheResult.CardlistBean section, final int position) {
        if (section != null) {
            //标题
            String title = section.name;
            holder.titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            holder.titleText.setText(title);
            //列表
            holder.roomAdapter.setData(section.type, section.items);
            // notifyDataSetChanged redraws the whole nested grid, because the adapter receives a
            // new list on every bind.
            holder.roomAdapter.notifyDataSetChanged();

            int total = section.total;
            //更多
            holder.moreText.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            String moreText = String.format(holder.itemView.getContext().getString(R.string.xx_recommend_room_total),
                    total);
            holder.moreText.setText(moreText);
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //info打点
                    String type = section.type;
                    // Only the "xingyan" and "xingxiu" types send a stat, and they pass the raw
                    // position with no offset.
                    if("xingyan".equals(type)){
                        DotUtil.dot(holder.itemView.getContext(), "jhtj0010", position);
                    }else if("xingxiu".equals(type)){
                        DotUtil.dot(holder.itemView.getContext(), "jhtj0011", position);
                    }
                    //jump
                    String gotoX = section.gotoX;
                    if(!TextUtils.isEmpty(gotoX)){
                        String tabType = null;
                        // Only the two known gotoX values map to a tab. Any other value leaves
                        // tabType null, so nothing is posted.
                        switch (gotoX){
                            case "xingyantab":
                                tabType = "xingyan";
                                break;
                            case "xingxiutab" :
                                tabType = "xingxiu";
                                break;
                            default:
                                break;
                        }
                        if(!TextUtils.isEmpty(tabType)){
                            XYEventBus.getEventBus().post(new TabItem(tabType));
                        }
                    }
                }
            });
            //分割线
            holder.divider.setVisibility(section.bottomline == 1 ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * ViewHolder
     */
    public static class RoomSectionViewHolder extends RecyclerView.ViewHolder {
        // 标题
        TextView titleText;
        // 列表
        RecyclerView roomList;
        // 适配器
        TabItemAdapter roomAdapter;
        // 更多
        TextView moreText;
        // 分割线
        View divider;

        RoomSectionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_name);
            // 房间列表
            roomList = (RecyclerView) itemView.findViewById(R.id.rcv_room_list);
            //设置
            roomList.setHasFixedSize(true);
            // Nested scrolling is turned off so the outer list handles all scrolling and the inner
            // grid only lays out its items.
            roomList.setNestedScrollingEnabled(false);
            // 两列
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
            roomList.setLayoutManager(layoutManager);
            // 默认动画
            roomList.setItemAnimator(new DefaultItemAnimator());
            //设置分割item
            roomList.addItemDecoration(new ItemSpacingDecoration(8f));
            // 适配器
            roomAdapter = new TabItemAdapter();
            // The adapter starts empty and is reused for every section this holder is later bound
            // to.
            roomList.setAdapter(roomAdapter);
            moreText = (TextView) itemView.findViewById(R.id.txt_more);
            divider = itemView.findViewById(R.id.vw_divider);
        }
    }
}
