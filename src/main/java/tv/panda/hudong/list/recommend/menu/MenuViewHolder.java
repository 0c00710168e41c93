/*
 * Holds and fills one menu row, an icon and a name, and opens the matching screen when the row is
 * tapped. MenuAdapter calls create to inflate the row and bind to fill it. Bind attaches a
 * MenuClickListener, which calls openItem. Both bind and openItem branch on the item's type string
 * ("pk", "newer", "video", "rank", "activity", "radio") to choose a built-in icon and a
 * destination.
 */
package tv.panda.hudong.list.recommend.menu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.bean.MenuItem;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.list.newer.NewerActivity;
import tv.panda.hudong.list.pk.PKActivity;
import tv.panda.hudong.list.radio.RadioActivity;
import tv.panda.hudong.list.video.VideoActivity;
import tv.panda.hudong.xingxiu.R;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView nameView;

    /**
     * The constructor is private, so rows are built only through create, which inflates the layout
     * these ids come from.
     */
    private MenuViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_menu_name);
    }

    public static MenuViewHolder create(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.hd_list_layout_recommend_item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    /**
     * A null item leaves the row untouched, with no icon, name or click listener set.
     */
    public static void bind(@NonNull MenuViewHolder holder, MenuItem item) {
        if (item != null) {
            // A server icon URL takes priority, and the built-in drawable chosen by type is used
            // only when the URL is empty.
            if (TextUtils.isEmpty(item.icon)) {
                // If the URL and the type are both empty, the icon view is not touched.
                if (!TextUtils.isEmpty(item.type)) {
                    // A type outside the six known ones keeps 0 and passes it to setImageResource.
                    int iconRes = 0;
                    if ("pk".equals(item.type)) {
                        iconRes = R.drawable.hd_list_recommend_pk;
                    } else if ("newer".equals(item.type)) {
                        iconRes = R.drawable.hd_list_recommend_newer;
                    } else if ("video".equals(item.type)) {
                        iconRes = R.drawable.hd_list_recommend_video;
                    } else if ("rank".equals(item.type)) {
                        iconRes = R.drawable.hd_list_recommend_rank;
                    } else if ("activity".equals(item.type)) {
                        iconRes = R.drawable.hd_list_recommend_act;
                    } else if ("radio".equals(item.type)) {
                        iconRes = R.drawable.hd_list_recommend_radio;
                    }
                    holder.iconView.setImageResource(iconRes);
                }
            } else {
                // The default menu drawable is used both while the URL loads and when it fails.
                GlideUtil.loadImage(holder.iconView, R.drawable.hd_list_item_menu_default, R.drawable.hd_list_item_menu_default, item.icon);
            }
            holder.nameView.setText(item.name);
            // A new listener is made on every bind, so a click always refers to the item bound
            // last.
            holder.itemView.setOnClickListener(MenuClickListener.create(holder, item));
        }
    }

    /**
     * Three of the six types open a native activity. "rank" and "activity" first record a DotUtil
     * statistic and then open a web page. Any other type does nothing.
     */
    static void openItem(@NonNull MenuViewHolder holder, MenuItem item, View v) {
        Context context = holder.itemView.getContext();
        if (("pk").equals(item.type)) {
            context.startActivity(new Intent(context, PKActivity.class));
        } else if ("newer".equals(item.type)) {
            context.startActivity(new Intent(context, NewerActivity.class));
        } else if ("video".equals(item.type)) {
            context.startActivity(new Intent(context, VideoActivity.class));
        } else if ("rank".equals(item.type)) {
            DotUtil.dot(context, "jhbd0001");
            // The rank page uses the item's own name as its title.
            WebViewUtil.openPandaWebViewActivity(context, "https://m.streaming.example/topped.html?psrc=applist", item.name);
        } else if ("activity".equals(item.type)) {
            DotUtil.dot(context, "jhtj0014");
            // The activity list page uses a fixed title and not item.name.
            WebViewUtil.openPandaWebViewActivity(context, "https://m.streaming.example/aclist.html?psrc=applist", "活动");
        } else if ("radio".equals(item.type)) {
            context.startActivity(new Intent(context, RadioActivity.class));
        }
    }
}
