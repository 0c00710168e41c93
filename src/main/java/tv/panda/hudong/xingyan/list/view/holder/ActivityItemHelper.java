/*
 * Builds and binds a list row that shows one tappable activity image. The holder caches its
 * ImageView, and each bind loads the model's image into it and wires a click that passes the
 * model's action type and value to GotoUtil for navigation.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

public class ActivityItemHelper {

    public static ActivityViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xylist_view_activity_item,parent,false);
        return new ActivityViewHolder(view);
    }

    public static void bindViewHolder(final ActivityViewHolder holder, final ListItemModel model) {
        // A null model binds nothing, so the holder keeps whatever it showed before.
        if(model!=null){
            // The same default banner drawable is passed for both drawable arguments of
            // GlideUtil.loadImage.
            GlideUtil.loadImage(holder.imageView,
                    R.drawable.hd_list_pic_banner_default,
                    R.drawable.hd_list_pic_banner_default,
                    model.img);
            // Each non-null bind replaces the listener, so a recycled holder navigates for the
            // item it was last bound to.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoUtil.go(holder.imageView.getContext(),model.actiontype,model.actionvalue);
                }
            });
        }
    }

    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ActivityViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_activity);
        }
    }
}
