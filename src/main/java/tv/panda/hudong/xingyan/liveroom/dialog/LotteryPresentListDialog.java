/*
 * Anchor-side list of lottery inventory items, opened from the award row of
 * AnchorLotteryStartupDialog. It passes the inventory observable, the selection listener and the
 * current item to LotteryPresentDialog, adds a divider and supplies a footer text view.
 * showBuyDialog opens AnchorLotteryBuyDialog with this dialog as the previous one. After a
 * purchase, the buy dialog reaches the startup dialog through getPreviousAwardDialog.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryPresentDialog;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;
import tv.panda.hudong.library.ui.dialog.LotteryStartupDialog;
import tv.panda.hudong.library.utils.PxUtil;

public class LotteryPresentListDialog extends LotteryPresentDialog {
    public LotteryPresentListDialog(@NonNull Context context, @NonNull BaseDialog previousDialog, @NonNull XYObservable<List<LotteryInventory>> call, @NonNull LotterySecondaryDialog.OnItemClickListener<LotteryInventory> listener, @NonNull LotteryInventory inventory) {
        super(context, previousDialog, call, listener, inventory);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xx_lottery_recycler;
    }

    @Override
    protected int getItemId() {
        return R.layout.xy_item_lottery_secondary_list;
    }

    @Override
    protected void showBuyDialog() {
        // Passing this dialog as the previous one lets AnchorLotteryBuyDialog.onBuySuccess
        // recognise it with instanceof and find the startup dialog.
        BaseDialog dialog = new AnchorLotteryBuyDialog(mContext, this);
        dialog.show();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The divider is added after the base initView has set up mRecyclerView.
        mRecyclerView.addItemDecoration(new MyRecyclerViewDivider(mContext, 0, R.drawable.hd_anchor_lottery_divider));
    }

    @Override
    protected View getFooterView() {
        // The footer is a full-width FrameLayout wrapping a centred text view, so the margins
        // below apply inside the container.
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, 22.17dp at a density of 3 comes to about 66 pixels after the int cast.
        lp.topMargin = (int) (PxUtil.dip2px(mContext,22.17f));
        lp.bottomMargin = (int) (PxUtil.dip2px(mContext,22.17f));
        TextView view = new TextView(mContext);
        // sp2px already yields pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it
        // twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxUtil.sp2px(mContext,15));
        view.setTextColor(Color.parseColor("#EA503A"));
        view.setText("购买其他礼物");
        view.setGravity(Gravity.CENTER);
        container.addView(view, lp);
        return container;
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        LotteryDialogSizer.applyLayout(mContext, dialog);
    }

    public AnchorLotteryStartupDialog getPreviousAwardDialog() {
        // The previous dialog is returned, cast to the anchor subclass, when it is a
        // LotteryStartupDialog; otherwise the result is null.
        if (mPreviousDialog instanceof LotteryStartupDialog) {
            return (AnchorLotteryStartupDialog) mPreviousDialog;
        }
        return null;
    }
}
