/*
 * Sets up the lottery dialog for room type 1. It picks its own layout, styling, confirm dialog,
 * countdown dialog and submit-button colors. The record, prize, time and condition rows each open
 * a secondary dialog and then dismiss this one. Pickers report a choice back through
 * setCurrentAward, setCurrentTime or setCurrentCondition, so the chosen values live in the base
 * dialog's fields. Each picker also gets this dialog and the current selection.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.lang.reflect.Type;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.LotteryGift;
import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.model.LotteryTime;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.utils.Utils;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;
import tv.panda.hudong.library.ui.dialog.LotteryStartupDialog;

/**
 * 开启抽奖主dialog
 */
public class LotteryStartupMainDialog extends LotteryStartupDialog {

    /**
     * xid and screen pass straight to the base dialog; this subclass keeps no construction state
     * of its own.
     */
    public LotteryStartupMainDialog(Context context, String xid, boolean screen) {
        super(context, xid, screen);
    }

    @Override
    protected int getRoomType() {
        // The same room type 1 is sent with the inventory and gift requests in onClick, so both
        // lists are fetched for this room type.
        return 1;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        // Applied after the base setup, so any attribute both touch ends with the value set here.
        DialogStyles.apply(mContext, dialogView);
    }

    @Override
    protected void showCutDownDialog(String xid) {
        // mCurrentTime must be non-null when this runs, because its getTime() is called directly;
        // the countdown is built from that chosen time.
        new CutDownDialog(mContext, mCurrentTime.getTime(),xid,mXid,type).show();
    }

    @Override
    @NonNull
    protected LotteryEnsureDialog getEnsureDialog() {
        // A new confirmation dialog is created on each call, so no instance is shared between
        // submissions.
        return new EnsureDialog(mContext, "\u786e\u5b9a\u63d0\u4ea4\u62bd\u5956\u5417\uff1f");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_startup;
    }

    @Override
    protected void updateButtonStatus(boolean enabled) {
        // Enabled uses the green_1c color resource; disabled falls back to the fixed gray #555555.
        int clr = enabled ? ContextCompat.getColor(mContext, R.color.green_1c) : Color.parseColor("#555555");
        mBtnSubmit.setBackgroundColor(clr);
        // Click handling is switched along with the color, so a disabled button ignores both taps
        // and long presses.
        mBtnSubmit.setClickable(enabled);
        mBtnSubmit.setLongClickable(enabled);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click; the branches below only add the picker
        // dialogs for four row ids.
        super.onClick(view);
        if (view.getId() == R.id.tv_dialog_lottery_record) {
            // The record list is given this dialog as its parent, and this dialog is then closed.
            new RecordListDialog(mContext, this).show();
            dismissDialog();
        } else if (view.getId() == R.id.tv_dialog_lottery_award) {
            // Inventory is requested for this room type, and the observable is handed to the
            // picker rather than started here.
            XYObservable<List<LotteryInventory>> ser = Api.getService(LotteryApi.class).getInventory(getRoomType());
            new PrizeListDialog(mContext, this, ser, new LotterySecondaryDialog.OnItemClickListener<LotteryInventory>() {
                @Override
                public void set(LotteryInventory data) {
                    applyInventory(data);
                }

                private void applyInventory(LotteryInventory data) {
                    // The picked inventory item becomes the base dialog's current award.
                    setCurrentAward(data);
                }
            }, mCurrentAward).show();
            // Dismissed right after the picker is shown, so only the picker stays on screen.
            dismissDialog();
        } else if (view.getId() == R.id.tv_dialog_lottery_time) {
            // A parameterized Type is built from LotteryTime with String as its argument and given
            // to the wrapper together with the data.
            Type type = Utils.getParameterized(null, LotteryTime.class, String.class);
            // Unlike the other rows, times come from the already loaded mLotteryTimes list,
            // wrapped as an observable so the same picker class can take it.
            XYObservable<List<LotteryTime>> time = new XYObservable<>(XYObservable.just(mLotteryTimes), type);
            new PrizeSecondaryDialog<LotteryTime>(mContext, this, "\u62bd\u5956\u65f6\u95f4", time, new LotterySecondaryDialog.OnItemClickListener<LotteryTime>() {
                @Override
                public void set(LotteryTime data) {
                    applyTime(data);
                }

                private void applyTime(LotteryTime data) {
                    setCurrentTime(data);
                }

            }, mCurrentTime).show();
            dismissDialog();
        } else if (view.getId() == R.id.tv_dialog_lottery_condition) {
            // Gift conditions are fetched per room type like the inventory; the variable is named
            // time but holds gifts.
            XYObservable<List<LotteryGift>> time = Api.getService(LotteryApi.class).getGift(getRoomType());
            new PrizeSecondaryDialog<LotteryGift>(mContext, this, "\u62bd\u5956\u6761\u4ef6", time, new LotterySecondaryDialog.OnItemClickListener<LotteryGift>() {
                @Override
                public void set(LotteryGift data) {
                    applyGift(data);
                }

                private void applyGift(LotteryGift data) {
                    setCurrentCondition(data);
                }

            }, mCurrentCondition).show();
            dismissDialog();
        }
    }
}
