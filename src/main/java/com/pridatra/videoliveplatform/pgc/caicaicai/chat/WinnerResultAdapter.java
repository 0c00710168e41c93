/*
 * Binds winner entries in a RecyclerView, showing each one's nickname, prize and avatar, and
 * alternates between a small and a large portrait by item position. The portrait container is
 * resized on every bind. The avatar is loaded through the app's image service or replaced by a
 * default drawable.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class WinnerResultAdapter extends BaseRecyclerAdapter<CaiWinnerInfo.WinnerInfo, BaseViewHolder2> {
    /**
     * Used to look up the two portrait sizes.
     */
    private Context context;
    /**
     * Supplies the image service that loads avatars.
     */
    private AppServices pandaApp;

    public WinnerResultAdapter(Context context, AppServices pandaApp) {
        super(R.layout.cai_winner_result_item, null);
        this.context = context;
        this.pandaApp = pandaApp;
    }

    @Override
    protected void convert(BaseViewHolder2 baseViewHolder, CaiWinnerInfo.WinnerInfo item) {
        if (item != null) {
            // Even positions (not counting headers) get the small portrait and the padding view.
            int itemPosition = baseViewHolder.getLayoutPosition() - getHeaderLayoutCount();
            // With one header, layout position 1 gives item 0 and a small portrait, and position 2
            // gives item 1 and a large one.
            boolean isSmallPortrait = (itemPosition % 2 == 0);
            int portraitSize = context.getResources().getDimensionPixelSize(isSmallPortrait ? R.dimen.hq_winner_result_portrait_small_size : R.dimen.hq_winner_result_portrait_large_size);
            baseViewHolder.setVisible(R.id.padding_view, isSmallPortrait);
            baseViewHolder.setText(R.id.nickname, item.nick_name);
            // prize_format is shown as received after the yuan sign, with no formatting here.
            baseViewHolder.setText(R.id.prize, "￥" +item.prize_format);
            FrameLayout portraitLayout = (FrameLayout) baseViewHolder.getView(R.id
                    .portrait_layout);
            // Width and height are set on every bind because a reused holder may still carry the
            // other size.
            ViewGroup.LayoutParams layoutParams = portraitLayout.getLayoutParams();
            layoutParams.height = portraitSize;
            layoutParams.width = portraitSize;
            portraitLayout.setLayoutParams(layoutParams);
            // A null or empty avatar skips the loader and shows the default drawable directly.
            if (!TextUtils.isEmpty(item.avatar)) {
                pandaApp.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.portrait), R.drawable.cai_winner_portrait_default, item.avatar, true);
            } else {
                ((ImageView) baseViewHolder.getView(R.id.portrait)).setImageResource(R.drawable.cai_winner_portrait_default);
            }
        }
    }
}
