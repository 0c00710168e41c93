/*
 * Builds and fills the banner card row. create inflates the layout into a BannerViewHolder, and
 * bind copies each item of the card into a BannerModel and hands the list to the holder's
 * BannerView.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.model.BannerModel;
import tv.panda.hudong.xingxiu.list.view.component.banner.BannerView;

/**
 * desc : 推荐Item类型卡槽实现
 */

public class BannerCardHolder {
    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_recommend_banner, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * Returns without calling setData when the card is null or has no items, so a recycled holder
     * keeps the banner it showed before.
     */
    public static void bind(BannerViewHolder holder, JuheResult.CardlistBean card, int index) {
        if (card == null) {
            return;
        }
        List<JuheResult.CardlistBean.ItemsBean> items = card.items;
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        //转化
        List<BannerModel> ds = new ArrayList<BannerModel>();
        // Null items are skipped, so three items with one null among them produce two banner
        // entries.
        for (JuheResult.CardlistBean.ItemsBean item : items) {
            if (item == null) {
                continue;
            }
            BannerModel img = new BannerModel();
            img.name = item.name;
            img.img = item.img;
            img.actiontype = item.actiontype;
            img.actionvalue = item.actionvalue;
            img.style_type = item.style_type;
            img.display_type = item.display_type;
            ds.add(img);
        }
        //设置数据
        holder.bannerView.setData(ds);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        BannerView bannerView;

        /**
         * The place is set once, when the holder is created, not on every bind.
         */
        BannerViewHolder(View itemView) {
            super(itemView);
            //轮播图
            bannerView = (BannerView) itemView.findViewById(R.id.bnv_banner);
            //设置推荐位置
            bannerView.setPlace("recommend");
        }
    }

}
