/*
 * Anchor-side variant of the lottery gift purchase dialog. It supplies its own layouts, room type
 * and sizing, and opens a gift list to pick the prize to buy. After a successful purchase it hands
 * the bought gift back to the startup dialog. The chain is startup dialog, then
 * LotteryPresentListDialog, then this dialog, and onBuySuccess walks back through mPreviousDialog
 * to reach the startup dialog.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.view.View;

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

/**
 * Description:主播端购买抽奖礼物dialog
 */
public class AnchorLotteryBuyDialog extends LotteryBuyDialog {

    public AnchorLotteryBuyDialog(Context context, BaseDialog previousDialog) {
        super(context, previousDialog);
    }

    @Override
    protected int getRoomType() {
        // Room type 2 is passed to getPrize when the gift list is loaded in onClick; the other
        // anchor lottery dialogs return the same value.
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xy_lottery_buy;
    }


    @Override
    protected void onBuySuccess() {
        // Put the bought gift back into the startup dialog as the current award
        if (mPreviousDialog instanceof LotteryPresentListDialog) {
            // The startup dialog opens LotteryPresentListDialog, whose showBuyDialog opens this
            // dialog with itself as previous, so the startup dialog sits two steps back and is
            // reached through getPreviousAwardDialog.
            AnchorLotteryStartupDialog previousAwardDialog = ((LotteryPresentListDialog) mPreviousDialog).getPreviousAwardDialog();
            // Builds a single-count inventory entry from mCurrentPrize, so the startup dialog
            // receives the bought gift in the same form as items picked from the inventory list.
            LotteryInventory inventory = new LotteryInventory();
            inventory.setCount(1);
            inventory.setGift_name(mCurrentPrize.getGift_name());
            inventory.setGift_id(mCurrentPrize.getGift_id());
            previousAwardDialog.setCurrentAward(inventory);
            previousAwardDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_dialog_lottery_buy_present) {
            // set forwards to selectPrize, which stores
            // the chosen prize on this dialog.
            LotterySecondaryDialog.OnItemClickListener<LotteryPrize> itemClickListener = new LotterySecondaryDialog.OnItemClickListener<LotteryPrize>() {
                public void selectPrize(LotteryPrize prize) {
                    setCurrentLotteryPrize(prize);
                }

                public void set(LotteryPrize item) {
                    selectPrize(item);
                }
            };
            // The prize list is loaded through the observable handed to the list dialog; this
            // dialog becomes its previous dialog and mCurrentPrize its preselected item.
            XYObservable<List<LotteryPrize>> listXYObservable = Api.getService(LotteryApi.class).getPrize(getRoomType());
            new LotterySecondaryListDialog<>(mContext, this, "礼物列表", listXYObservable, itemClickListener, mCurrentPrize).show();
        }
        // super.onClick runs for every click, including the present button after the list dialog
        // has been opened, so base-class handling of other view ids is kept.
        super.onClick(v);
    }

    @Override
    protected LotteryEnsureDialog getBuyEnsureDialog() {
        // Confirmation dialog handed to the base buy flow; its message and button text are about
        // topping up the balance.
        return new LotteryEnsureConfirmDialog(mContext, "您的猫币余额不足，请充值", "去充值");
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        // Base attributes are applied first and then overridden by the shared bottom-anchored
        // anchor sizing.
        LotteryDialogSizer.applyLayout(mContext, dialog);
    }

}
