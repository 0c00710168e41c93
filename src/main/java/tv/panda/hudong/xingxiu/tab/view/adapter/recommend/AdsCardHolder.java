/*
 * Builds and fills the ad card row. create inflates the layout into an AdsViewHolder, and bind
 * shows the first item's image and makes a tap open that item's action. The holder caches only the
 * image and divider views that bind updates.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingxiu.R;

/**
 * desc : 广告类型卡槽
 */

public class AdsCardHolder {
    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_recommend_ads, parent, false);
        return new AdsViewHolder(view);
    }

    /**
     * Visibility is set before any null check because holders are recycled, so a card without a
     * usable item shows a hidden image rather than the previous card's picture; the divider shows
     * only when bottomline equals 1.
     */
    public static void bind(final AdsViewHolder holder, JuheResult.CardlistBean card, int index) {
        //是否显示底部横线
        holder.divider.setVisibility(card != null && card.bottomline == 1 ? View.VISIBLE : View.GONE);
        //图片默认隐藏
        holder.image.setVisibility(View.GONE);

        //获取数据
        if (card == null) {
            return;
        }
        List<JuheResult.CardlistBean.ItemsBean> items = card.items;
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        // Only the first item is used; any further items in the card are ignored.
        final JuheResult.CardlistBean.ItemsBean item = items.get(0);
        if (item == null) {
            return;
        }
        final String img = item.img;

        //显示图片
        holder.image.setVisibility(View.VISIBLE);
        //图片
        GlideUtil.loadImage(holder.image, R.drawable.hd_list_pic_banner_default, R.drawable.hd_list_pic_banner_default, img);
        //点击跳转
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this item, so rebinding the holder replaces it with a
                // listener for the new item.
                GotoUtil.go(holder.image.getContext(), item.actiontype, item.actionvalue);
            }
        });
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View divider;

        AdsViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_ads);
            divider = itemView.findViewById(R.id.vw_divider);
        }
    }
}
