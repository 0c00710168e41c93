/*
 * Anchor-side dialog for setting up and submitting a lottery. Each option row (record, award,
 * time, condition) opens a secondary dialog with this dialog as its previous dialog, and that
 * dialog gets a listener that writes the chosen item back through setCurrentAward, setCurrentTime
 * or setCurrentCondition. This dialog is then dismissed, so only one is visible at a time.
 * showCutDownDialog opens the countdown using the selected time. The award row can also lead
 * through LotteryPresentListDialog and AnchorLotteryBuyDialog, which call setCurrentAward and show
 * this dialog again.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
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
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;
import tv.panda.hudong.library.ui.dialog.LotteryStartupDialog;

/**
 * Description:主播端开通抽奖dialog
 */
public class AnchorLotteryStartupDialog extends LotteryStartupDialog {


    public AnchorLotteryStartupDialog(@NonNull Context context, @NonNull String xid, boolean enableWheat) {
        super(context, xid, enableWheat);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_startup;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The close icon gets this dialog as its click listener, so the last branch of onClick can
        // dismiss it.
        rootView.findViewById(R.id.iv_dialog_lottery_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every click, before the anchor-specific branches below.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_dialog_lottery_record) {

            //跳转抽奖纪录列表dialog
            BaseDialog dialog = new LotteryRecordListDialog(mContext, this);
            // The record list is shown before this dialog is dismissed, and it receives this
            // dialog as its previous dialog.
            dialog.show();
            dismissDialog();

        } else if (viewId == R.id.tv_dialog_lottery_award) {

            //跳转中奖信息列表dialog
            LotterySecondaryDialog.OnItemClickListener itemCallBack = new LotterySecondaryDialog.OnItemClickListener<LotteryInventory>() {
                // set forwards to selectAward, which stores the picked inventory item as the
                // current award.
                public void selectAward(LotteryInventory inventory) {
                    setCurrentAward(inventory);
                }

                public void set(LotteryInventory item) {
                    selectAward(item);
                }
            };

            XYObservable<List<LotteryInventory>> inventory = Api.getService(LotteryApi.class).getInventory(getRoomType());
            // mCurrentAward is passed as the preselected item of the inventory list.
            new LotteryPresentListDialog(mContext, AnchorLotteryStartupDialog.this, inventory, itemCallBack, mCurrentAward).show();
            dismissDialog();

        } else if (viewId == R.id.tv_dialog_lottery_time) {

            //抽奖时间

            Type type = Utils.getParameterized(null, LotteryTime.class, String.class);
            // The time options come from the locally held mLotteryTimes rather than a request.
            // They are wrapped in an XYObservable with a parameterized Type built from LotteryTime
            // and String, matching the XYObservable<List<T>> parameter that the list dialog takes.
            XYObservable<List<LotteryTime>> rx = new XYObservable<>(XYObservable.just(mLotteryTimes),type);
            LotterySecondaryDialog.OnItemClickListener itemCallBack = new LotterySecondaryDialog.OnItemClickListener<LotteryTime>() {
                public void selectTime(LotteryTime time) {
                    setCurrentTime(time);
                }

                public void set(LotteryTime item) {
                    selectTime(item);
                }
            };

            // mCurrentTime is the preselected entry; as in the other branches, the new dialog is
            // shown before this one is dismissed.
            new LotterySecondaryListDialog<>(mContext, AnchorLotteryStartupDialog.this, "抽奖时间", rx, itemCallBack, mCurrentTime).show();

            dismissDialog();

        } else if (viewId == R.id.tv_dialog_lottery_condition) {

            //抽奖条件
            XYObservable<List<LotteryGift>> gift = Api.getService(LotteryApi.class).getGift(getRoomType());
            // The listener forwards set to selectCondition, which stores the chosen gift
            // as the lottery condition.
            LotterySecondaryDialog.OnItemClickListener<LotteryGift> itemCallBack = new LotterySecondaryDialog.OnItemClickListener<LotteryGift>() {
                public void selectCondition(LotteryGift gift) {
                    setCurrentCondition(gift);
                }

                public void set(LotteryGift item) {
                    selectCondition(item);
                }
            };

            // mCurrentCondition is the preselected entry of the gift list fetched with getGift.
            new LotterySecondaryListDialog<>(mContext, AnchorLotteryStartupDialog.this, "抽奖条件", gift, itemCallBack, mCurrentCondition).show();

            dismissDialog();

        } else if (viewId == R.id.iv_dialog_lottery_close) {
            dismissDialog();

        }
    }

    @Override
    protected void updateButtonStatus(boolean buttonStatus) {
        // When enabled, the button gets the submit background and accepts clicks and long clicks.
        // Otherwise it gets the unsubmit background and both kinds of click are turned off.
        int resBg = buttonStatus ? R.drawable.xy_anchor_dialog_lottery_submit_bg : R.drawable.xy_anchor_dialog_lottery_unsubmit_bg;
        mBtnSubmit.setBackgroundResource(resBg);
        mBtnSubmit.setClickable(buttonStatus);
        mBtnSubmit.setLongClickable(buttonStatus);
    }

    @Override
    @NonNull
    protected LotteryEnsureDialog getEnsureDialog() {
        // Confirmation shown before the lottery is submitted.
        return new LotteryEnsureConfirmDialog(mContext, "确定提交抽奖吗？");
    }

    @Override
    protected void showCutDownDialog(String lotteryId) {
        // The countdown length is read from mCurrentTime, so a time must be selected by the time a
        // lottery id arrives. mXid and type are inherited fields passed through unchanged.
        new AnchorLotteryCutDownDialog(mContext, mCurrentTime.getTime(), lotteryId, mXid, type).show();
    }

    @Override
    protected int getRoomType() {
        // Room type used for the getInventory and getGift requests in onClick.
        return 2;
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        LotteryDialogSizer.applyLayout(mContext, dialog);
    }

}
