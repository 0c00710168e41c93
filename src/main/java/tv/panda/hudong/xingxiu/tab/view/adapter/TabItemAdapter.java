/*
 * Shows room items in a RecyclerView where every row uses one layout, chosen by a single type
 * string stored with the items. setData stores both; getItemViewType maps the string to 0, 1 or 2,
 * and the create and bind methods branch on that number to delegate to the hot, xingyan or xingxiu
 * helper.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.HotRoomAdapterHelper;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.XingxiuRoomCard;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.XingyanRoomCard;

/**
 * desc : 子页面适配器
 */

public class TabItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String type;
    private List<JuheResult.CardlistBean.ItemsBean> items;

    /**
     * Replaces both fields without notifying the adapter, so the caller must request a redraw
     * after calling it.
     */
    public void setData(String type, List<JuheResult.CardlistBean.ItemsBean> items) {
        this.type = type;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) { //热门
            holder = HotRoomAdapterHelper.createViewHolder(parent);
        } else if (viewType == 1) { // 星颜
            holder = XingyanRoomCard.createViewHolder(parent);
        } else if (viewType == 2) { //星秀
            holder = XingxiuRoomCard.createViewHolder(parent);
        } else {
            holder = XingxiuRoomCard.createViewHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skipping on a null or empty list keeps items.get(position) from running without data.
        if (holder == null || CommonUtil.isEmptyList(items)) {
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == 0) { //热门直播间
            if (holder instanceof HotRoomAdapterHelper.HotRoomViewHolder) {
                HotRoomAdapterHelper.bindHotRoom((HotRoomAdapterHelper.HotRoomViewHolder) holder, items.get(position), position);
            }
        } else if (viewType == 1) {
            if (holder instanceof XingyanRoomCard.XingyanViewHolder) {
                XingyanRoomCard.bindItem((XingyanRoomCard.XingyanViewHolder) holder, items.get(position),position);
            }
        } else if (viewType == 2) { //星秀
            if (holder instanceof XingxiuRoomCard.XingxiuViewHolder) {
                XingxiuRoomCard.bindItem((XingxiuRoomCard.XingxiuViewHolder) holder, items.get(position),position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return CommonUtil.isEmptyList(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The result ignores position, so every row gets the same type: "hot" gives 0 for all
        // rows, while an empty, null or unrecognised string falls back to 2.
        int type = 2;
        if (TextUtils.isEmpty(this.type)) {
            return type;
        }
        switch (this.type) {
            case "hot":
                type = 0;
                break;
            case "xingyan":
                type = 1;
                break;
            case "xingxiu":
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }
}
