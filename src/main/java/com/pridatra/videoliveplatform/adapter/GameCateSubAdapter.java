/*
 * Shows each child category as an icon and name cell and handles taps on it. convert stores the
 * cell's data index as the tag of its layout view and attaches the one shared listener. The
 * listener reads the tag back, fetches the item, reports a statistics event and then navigates.
 * For the "xingyan" entry it finishes the hosting activity and posts a CategoryEvent; for any
 * other entry it opens SubLiveActivity with the item's cname and ename.
 */
package com.pridatra.videoliveplatform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SubLiveActivity;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.view.AutoFitTextView;

import de.greenrobot.event.EventBus;
import tv.panda.uikit.recycler.BaseRecyclerAdapter;
import tv.panda.uikit.recycler.BaseViewHolder2;
import tv.panda.utils.ClickThrottle;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.CategoryEvent;

public class GameCateSubAdapter extends BaseRecyclerAdapter<GameCateItemInfo.ChildData, BaseViewHolder2> {

    private Context context;
    private AppServices app;
    private String rbiCode;

    public GameCateSubAdapter(Context context, AppServices app, String rbiCode) {
        super(R.layout.layout_game_cate_sub_item, null);
        this.context = context;
        this.app = app;
        this.rbiCode = rbiCode;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameCateItemInfo.ChildData item) {
        if (item != null) {
            ((AutoFitTextView) helper.getView(R.id.text)).setDefTextSize(10);
            helper.setText(R.id.text, item.cname);
            // Without an image URL the default icon is set directly, so a recycled cell does not
            // keep the previous item's picture.
            if (!TextUtils.isEmpty(item.img)) {
                app.getImageService().loadImage((ImageView) helper.getView(R.id.img), R.drawable.nav_default_icon, item.img,false);
            } else {
                helper.setImageResource(R.id.img, R.drawable.nav_default_icon);
            }
            // Header rows are subtracted so the tag matches the index getItem expects; with one
            // header, layout position 3 stores 2.
            int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.getView(R.id.game_cate_sub_item_layout).setOnClickListener(clickListener);
            helper.getView(R.id.game_cate_sub_item_layout).setTag(pos);
        }

    }

    /**
     * One listener serves every cell and tells them apart only by the view's tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            GameCateItemInfo.ChildData itemData = getItem(pos);
            // Taps are dropped when the item is null or ClickThrottle refuses the click, and in
            // that case nothing is reported either.
            if (itemData != null && ClickThrottle.isClickAllowed()) {
                // Without rbiCode the raw ename is reported under GAME_CLASS_CLICK. With one,
                // ename goes out as an "&e_name=" fragment under the supplied rbiCode.
                if (TextUtils.isEmpty(rbiCode)) {
                    app.getStatisticService().reportEvent(app, itemData.ename, RbiCode.GAME_CLASS_CLICK);
                } else {
                    app.getStatisticService().reportEvent(app, "&e_name=" + itemData.ename, rbiCode);
                }
                // For "xingyan" the current activity is closed and SWITCH_TO_FUN_FRAGMENT is
                // posted instead of starting SubLiveActivity; the cast on the next line requires
                // the adapter's context to be an Activity.
                if ("xingyan".equals(itemData.ename)) {
                    ((Activity) context).finish();
                    EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", itemData.ename));
                } else {
                    Intent intent = new Intent(context, SubLiveActivity.class);
                    intent.putExtra("cname", itemData.cname);
                    intent.putExtra("ename", itemData.ename);
                    context.startActivity(intent);
                }
            }
        }
    };
}
