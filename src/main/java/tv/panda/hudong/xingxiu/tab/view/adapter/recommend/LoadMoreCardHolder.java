/*
 * Creates the holder for the load-more row, which keeps no view references and has no bind method.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.xingxiu.R;

/**
 * desc : 加载更多类型卡槽
 */

public class LoadMoreCardHolder {
    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        // Inflating with a null root drops the layout's root layout parameters, leaving the
        // RecyclerView to assign defaults.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_recommend_load_more, null);
        return new LoadMoreViewHolder(view);
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
