/*
 * Fills one backpack item row: icon, name, description, expiry text, an action button whose label
 * and background depend on the item kind, and a count badge. System items with system_type "1" get
 * a label and background but no tap handling. All other items forward taps on the action button to
 * a listener supplied by the caller, passing the row position and the item. The holder finds its
 * views in its constructor, so the create method only inflates the layout, and the bind method
 * needs a Context that is an Activity for the icon load.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.util.StringFormatter;
import tv.panda.network.http.HttpClient;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

/**
 * 背包列表item
 */

public class PackageGoodsBinder {

    public static class PackageGoodsHolder extends ViewHolders.SimpleViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView expireView;
        public TextView actionView;
        public TextView redDotView;

        public PackageGoodsHolder(View convertView) {
            super(convertView);
            iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            descView = (TextView) convertView.findViewById(R.id.tv_desc);
            expireView = (TextView) convertView.findViewById(R.id.tv_expire);
            actionView = (TextView) convertView.findViewById(R.id.tv_action);
            redDotView = (TextView) convertView.findViewById(R.id.tv_reddot);
        }
    }

    public static ViewHolders.SimpleViewHolder createPackageGoodsViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.row_package_list_item, parent, false);
        PackageGoodsHolder holder = new PackageGoodsHolder(convertView);
        return holder;
    }

    public static <T> void bindPackageGoodsViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                                      final int position, T model, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        final PackageGoodsInfo.PackageGoods packageGoodsItem = (PackageGoodsInfo.PackageGoods) model;
        PackageGoodsHolder packageGoodsHolder = (PackageGoodsHolder) holder;
        // The picture field is turned into an image URL. An empty result shows the default gift
        // image without starting a load.
        String packageIcon = tv.panda.network.http.UrlUtils.getImageUrl(packageGoodsItem.picture);
        if (!TextUtils.isEmpty(packageIcon)) {
            app.getImageService().loadImage((Activity) context, packageGoodsHolder.iconView, R.drawable.gift_list_default, packageIcon, false);
        } else {
            packageGoodsHolder.iconView.setImageResource(R.drawable.gift_list_default);
        }

        packageGoodsHolder.titleView.setText(packageGoodsItem.name);
        packageGoodsHolder.descView.setText(packageGoodsItem.instroduction);
        // The expiry text is built from the whole item by StringFormatter.formatExpire.
        packageGoodsHolder.expireView.setText(StringFormatter.formatExpire(packageGoodsItem));
        // The checks run in order, so system_type "1" wins over scope. A system item with scope
        // "0" still gets the first label and the disabled background; only non-system items with
        // scope "0" get the plain "使用" label and the enabled background. Each comparison ignores
        // case, and a null field simply fails its test because the literal is the receiver.
        if ("1".equalsIgnoreCase(packageGoodsItem.system_type)) {
            packageGoodsHolder.actionView.setText("星颜星秀使用");
            packageGoodsHolder.actionView.setBackgroundResource(R.drawable.package_goods_item_btn_unable_bg);
        } else if ("0".equalsIgnoreCase(packageGoodsItem.scope)) {
            packageGoodsHolder.actionView.setText("使用");
            packageGoodsHolder.actionView.setBackgroundResource(R.drawable.package_goods_item_btn_able_bg);
        } else {
            packageGoodsHolder.actionView.setText("房间使用");
            packageGoodsHolder.actionView.setBackgroundResource(R.drawable.package_goods_item_btn_unable_bg);
        }
        // Counts up to 999 are shown as they are, and larger counts are capped. For example, 999
        // shows "999" and 1000 shows "999+". The badge is made visible for every item, including
        // one with a count of zero.
        String num4 = String.valueOf(packageGoodsItem.num);
        if (packageGoodsItem.num > 999) {//最多显示999
            num4 = "999+";
        }
        packageGoodsHolder.redDotView.setVisibility(View.VISIBLE);
        packageGoodsHolder.redDotView.setText(num4);

        if ("1".equalsIgnoreCase(packageGoodsItem.system_type)) {//系统特殊道具无需点击事件
            // Clearing the listener matters because holders are reused. Without it, a system item
            // could keep the click handler from the item bound to the same holder before it.
            packageGoodsHolder.actionView.setOnClickListener(null);
        } else {
            packageGoodsHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps on the action button do nothing.
                    if (listener != null) {
                        listener.onItemClick(view, position, packageGoodsItem);
                    }
                }
            });
        }

    }
}
