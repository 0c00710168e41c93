/*
 * Builds and binds the list row that holds a BannerView. The holder finds the BannerView once, and
 * each bind either gives it the whole list of banner models or collapses the row.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.BannerModel;
import tv.panda.hudong.xingyan.list.view.component.banner.BannerView;

public class BannerItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_list_view_banner,parent, false);
        return new BannerViewHolder(view);
    }

    public static void bindViewHolder(BannerViewHolder holder, List<BannerModel> mData) {
        // Null or empty data sets the row GONE so it takes no space. A list with at least one
        // entry shows the row and passes the list on unchanged.
        if(mData != null && mData.size() !=0){
            holder.itemView.setVisibility(View.VISIBLE);
            holder.banner.setData(mData);
        }else{
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so that binds don't search the view tree again.
         */
        BannerView banner;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = (BannerView) itemView.findViewById(R.id.bv_banner);
        }
    }
}
