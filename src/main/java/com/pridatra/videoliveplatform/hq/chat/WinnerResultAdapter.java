/*
 * Lists winners in a RecyclerView, showing each one's nickname, a currency-prefixed prize and an
 * avatar. convert sizes the portrait frame by the item's position counted after any header rows.
 * The size alternates between a small and a large dimension, and the padding view is shown only
 * beside the small ones. Avatars load through the app's image service, and the default portrait is
 * used when no URL is given.
 */
package com.pridatra.videoliveplatform.hq.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class WinnerResultAdapter extends BaseRecyclerAdapter<WinnerInfo.WinnerUser, BaseViewHolder2> {

    private AppServices pandaApp;

    private Context context;

    public WinnerResultAdapter(Context context, AppServices application) {
        // Starts with no data; items are supplied later through the base adapter.
        super(R.layout.hq_winner_result_item, null);
        this.context = context;
        pandaApp = application;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, WinnerInfo.WinnerUser item) {
        if (item != null) {
            // Subtracting the header rows makes the first winner position 0, so winners 0, 2 and 4
            // get the small size and the padding view while 1, 3 and 5 get the large size.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            boolean odd = (position % 2 == 0);
            int portrait_layout_width = context.getResources().getDimensionPixelSize(odd ? R.dimen.hq_winner_result_portrait_small_size : R.dimen.hq_winner_result_portrait_large_size);
            helper.setVisible(R.id.padding_view, odd);

            helper.setText(R.id.nickname, item.nickName);
            helper.setText(R.id.prize, "￥" + item.prizeFormat);

            FrameLayout layout = (FrameLayout) helper.getView(R.id.portrait_layout);
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // Width and height get the same pixel value, which keeps the portrait frame square.
            lp.height = portrait_layout_width;
            lp.width = portrait_layout_width;
            layout.setLayoutParams(lp);

            // An empty avatar sets the default portrait directly, which also replaces any image
            // left over in a recycled row.
            if (!TextUtils.isEmpty(item.avatar)) {
                pandaApp.getImageService().loadImage((ImageView) helper.getView(R.id.portrait), R.drawable.hq_winner_portrait_default, item.avatar, true);
            } else {
                ((ImageView) helper.getView(R.id.portrait)).setImageResource(R.drawable.hq_winner_portrait_default);
            }
        }
    }
}
