/*
 * Anchor-side lottery record list, opened from the record row of AnchorLotteryStartupDialog, which
 * passes itself as the previous dialog. It picks its layouts and applies the shared bottom sizing.
 * After the base initView creates mRecyclerView, it adds a divider and swaps the overscroll glow
 * for a white one.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EdgeEffect;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryRecordDialog;

/**
 * Description:主播端抽奖记录列表
 */
public class LotteryRecordListDialog extends LotteryRecordDialog {

    public LotteryRecordListDialog(@NonNull Context context, @NonNull BaseDialog previousDialog) {
        super(context, previousDialog);
    }

    @Override
    protected int getItemId() {
        return R.layout.xy_item_lottery_record_list;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xy_lottery_record_recycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_base_title;
    }


    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        LotteryDialogSizer.applyLayout(mContext, dialog);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView.addItemDecoration(new MyRecyclerViewDivider(mContext, 0, R.drawable.hd_anchor_lottery_divider));
        // RecyclerView asks this factory for an EdgeEffect whenever it needs an overscroll glow on
        // a side.
        mRecyclerView.setEdgeEffectFactory(new WhiteEdgeEffectFactory());
    }

    /**
     * Starts from the default edge effect and tints it white. EdgeEffect.setColor exists only from
     * API 21, so older devices keep the default colour.
     */
    private static class WhiteEdgeEffectFactory extends RecyclerView.EdgeEffectFactory{

        @NonNull
        @Override
        protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
            EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                edgeEffect.setColor(Color.WHITE);
            }
            return edgeEffect;
        }
    }

}
