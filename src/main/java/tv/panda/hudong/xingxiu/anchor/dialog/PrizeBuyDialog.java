/*
 * Buy dialog for a lottery prize. It sets its layouts, widens the buy button once laid out, lets
 * the user switch prize from a gift list, and after a purchase returns the bought prize to the
 * startup dialog. PrizeListDialog opens it with itself as previous dialog, which is how
 * onBuySuccess reaches that startup dialog.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.model.LotteryPrize;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryBuyDialog;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;

public class PrizeBuyDialog extends LotteryBuyDialog {
    public PrizeBuyDialog(Context context, BaseDialog previousDialog) {
        super(context, previousDialog);
    }

    @Override
    protected int getRoomType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xx_lottery_buy;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The button is matched to the width of the content frame's parent. That width is read in
        // a posted runnable because the measured width is still zero while the view is being
        // built.
        FrameLayout viewGroup = (FrameLayout)view.findViewById(R.id.fl_dialog_lottery_content);
        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        parent.post(MatchWidthRunnable.create(this, parent));
    }

    // Stretches the buy button to the measured width of the content's parent.
    final void setBuyButtonWidth(ViewGroup layout) {
        int width = layout.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = mBtnBuy.getLayoutParams();
        layoutParams.width = width;
        mBtnBuy.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The present view fetches the prizes for this room type and opens a secondary dialog
        // titled gift list, passing the current prize; the chosen item becomes the current prize.
        if (v.getId() == R.id.tv_dialog_lottery_buy_present) {
            XYObservable<List<LotteryPrize>> prize = Api.getService(LotteryApi.class).getPrize(getRoomType());
            new PrizeSecondaryDialog<LotteryPrize>(mContext, this, "礼物列表", prize,
                    new LotterySecondaryDialog.OnItemClickListener<LotteryPrize>(){
                        @Override
                       public void set(LotteryPrize data) {
                            setCurrentLotteryPrize(data);
                        }
            },mCurrentPrize).show();
        }
        // Runs for every click, the present view included, so the base still handles its own
        // targets.
        super.onClick(v);
    }

    @Override
    protected LotteryEnsureDialog getBuyEnsureDialog() {
        return new EnsureDialog(mContext, "您的猫币余额不足，请充值", "去充值");
    }

    @Override
    protected void onBuySuccess() {
        // getStartupDialog returns null unless the list was opened from a startup dialog. The
        // award is one unit of the current prize, and mPreviousDialog is cleared afterwards so
        // this dialog keeps no link back to the list.
        if (mPreviousDialog instanceof PrizeListDialog) {
            LotteryStartupMainDialog lotteryStartupMainDialog = ((PrizeListDialog) mPreviousDialog).getStartupDialog();
            LotteryInventory lotteryInventory = new LotteryInventory();
            lotteryInventory.setCount(1);
            lotteryInventory.setGift_name(mCurrentPrize.getGift_name());
            lotteryInventory.setGift_id(mCurrentPrize.getGift_id());
            lotteryStartupMainDialog.setCurrentAward(lotteryInventory);
            lotteryStartupMainDialog.show();
            mPreviousDialog = null;
        }
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        DialogStyles.apply(mContext, dialogView);
    }

}
