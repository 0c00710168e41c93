/*
 * Shows a centred lottery popup and keeps it in step with a LotteryPresenter, which it joins as a
 * LotteryView when constructed. The presenter pushes state in through fillStatus, changeJoin and
 * the smaller setters, and the clicks on close and send-gift go back out to dismiss or to the
 * presenter. fillStatus records the gift id to send and the join count, and later join messages
 * compare against that count. The constructor wires the presenter and then inflates the views, so
 * every view field is set before any callback can use it. Show and dismiss changes are reported to
 * the optional OnDialogChangedListener.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.presenter.LotteryPresenter;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.view.LotteryView;
import tv.panda.imagelib.ImageHelper;

public class LotteryDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, LotteryView {

    /**
     * Receives true when the popup is shown and false when it is dismissed.
     */
    public interface OnDialogChangedListener {
        void onChanged(boolean show);
    }

    private Context mContext;
    private LotteryPresenter mLotteryPresenter;
    private String mXid;
    private String mHostId;
    private OnDialogChangedListener mOnDialogChangedListener;

    /**
     * Holds the inflated layout and does the real showing and dismissing; it is built once in
     * initView.
     */
    private DialogView mDialogView;

    private ImageView imgClose;
    private TextView txtStatus;
    private FrameLayout fltNormalPrize;
    private ImageView imgGift;
    private LinearLayout lltCustomPrize;
    private TextView txtPrizeAnchorSend;
    private LinearLayout lltSendGift;
    private TextView txtSendGift;
    private ImageView imgSendGift;
    private TextView txtJoinNumber;
    private TextView txtJoinListTitle;
    private TextView txtJoinList;

    /**
     * Gift id sent on a send-gift click, taken from need_gift in fillStatus; it stays null until a
     * status arrives that has need_gift.
     */
    private String mSendGiftId;

    /**
     * Latest join count; changeJoin ignores any message whose count is below it.
     */
    private int mJoinNumber;

    /**
     * Built on first need and reused for later calls.
     */
    private CommonDialog mMaobiLessDialog;

    public LotteryDialog(Context context, LotteryPresenter lotteryPresenter, String xid, String hostId, OnDialogChangedListener onDialogChangedListener) {
        mContext = context;
        mLotteryPresenter = lotteryPresenter;
        mXid = xid;
        mHostId = hostId;
        mOnDialogChangedListener = onDialogChangedListener;

        // The presenter is given the view, xid and host id before the layout exists, so its calls
        // can later reach views created by init.
        mLotteryPresenter.addView(this);
        mLotteryPresenter.setXid(mXid);
        mLotteryPresenter.setHostId(mHostId);

        init();
    }

    public void show() {
        // The isShowing checks make repeated show or dismiss calls do nothing.
        if (mDialogView != null && !mDialogView.isShowing()) {
            mDialogView.showDialog();
        }
    }

    public void dismiss() {
        if (mDialogView != null && mDialogView.isShowing()) {
            mDialogView.dismissDialog();
        }
    }

    @Override
    public void fillStatus(List<LotteryAnchorShow> anchorShowList) {
        // The dialog is dismissed before the new status is applied, so the views are refreshed
        // while hidden.
        dismiss();
        if (CommonUtil.isEmptyList(anchorShowList)) {
            return;
        }

        final LotteryAnchorShow anchorShow = anchorShowList.get(0);
        if (anchorShow == null) {
            return;
        }

        // Status 0 counts down, using left_time as the starting value. Statuses 1 and 10 lock the
        // send button and choose a waiting or auditing label. Any other status leaves these views
        // as they were.
        switch (anchorShow.status) {
            case 0: {
                String statusText = CommonUtil.second2FormatDayTime(anchorShow.left_time);
                txtStatus.setText(statusText);

                // Stopping before starting keeps only one countdown running when a new status
                // arrives while one is already active.
                mLotteryPresenter.stopCountdown();
                mLotteryPresenter.startCountdown();

                lltSendGift.setEnabled(true);
                lltSendGift.setBackgroundResource(R.drawable.hd_shape_lottery_send_gift_bg_normal);
                imgSendGift.setAlpha(1.0f);
                txtJoinListTitle.setText(R.string.hd_lottery_join_list);

                break;
            }
            case 1:
            case 10: {
                switch (anchorShow.status) {
                    case 1: {
                        txtStatus.setText(R.string.hd_lottery_status_waiting);
                        break;
                    }
                    case 10: {
                        txtStatus.setText(R.string.hd_lottery_status_auditing);
                        break;
                    }
                }

                lltSendGift.setEnabled(false);
                lltSendGift.setBackgroundResource(R.drawable.hd_shape_lottery_send_gift_bg_disabled);
                imgSendGift.setAlpha(0.5f);
                txtJoinListTitle.setText(R.string.hd_lottery_join_list_waiting);

                break;
            }
        }

        final LotteryAnchorShow.PrizeGiftBean prizeGiftBean = anchorShow.prize_gift;
        if (prizeGiftBean != null) {
            // Lottery type 3 shows the prize as text, its name. Every other type shows the prize
            // as an image loaded from mobile_img, with the default gift drawable used as both
            // placeholder and error image.
            switch (anchorShow.lottery_type) {
                case 3: {
                    fltNormalPrize.setVisibility(View.GONE);
                    lltCustomPrize.setVisibility(View.VISIBLE);
                    txtPrizeAnchorSend.setText(prizeGiftBean.name);
                    txtPrizeAnchorSend.setSelected(true);

                    break;
                }
                default: {
                    fltNormalPrize.setVisibility(View.VISIBLE);
                    lltCustomPrize.setVisibility(View.GONE);
                    ImageHelper.loadPlainImage(imgGift, R.drawable.xy_gift_send_item_default_gift, R.drawable.xy_gift_send_item_default_gift, prizeGiftBean.mobile_img);

                    break;
                }
            }
        }

        final LotteryAnchorShow.NeedGiftBean needGiftBean = anchorShow.need_gift;
        if (needGiftBean != null) {
            mSendGiftId = needGiftBean.giftid;
            // The gift name is put into the string resource's format pattern, so the resource must
            // hold one matching placeholder.
            String sendGiftText = String.format(mContext.getString(R.string.hd_lottery_send_gift), needGiftBean.name);
            txtSendGift.setText(sendGiftText);
            ImageHelper.loadPlainImage(imgSendGift, R.drawable.xy_gift_send_item_default_gift, R.drawable.xy_gift_send_item_default_gift, needGiftBean.mobile_img);
        }

        mJoinNumber = anchorShow.join_num;
        fillJoinNumberStatus();
        fillMembers(anchorShow.members);
    }

    @Override
    public void fillStatusTitle(String title) {
        if (txtStatus != null) {
            txtStatus.setText(title);
        }
    }

    @Override
    public void setSendGiftEnable(boolean enable) {
        if (lltSendGift != null) {
            lltSendGift.setEnabled(enable);
        }
    }

    @Override
    public void setSendGiftBackground(int resId) {
        if (lltSendGift != null && resId != 0) {
            lltSendGift.setBackgroundResource(resId);
        }
    }

    @Override
    public void setSendGiftImageAlpha(float alpha) {
        // Only values from 0 to 1 reach the image, and anything outside that range leaves the
        // current alpha unchanged.
        if (imgSendGift != null && !(alpha < 0.0f) && !(alpha > 1.0f)) {
            imgSendGift.setAlpha(alpha);
        }
    }

    @Override
    public void fillJoinListTitle(String text) {
        if (txtJoinListTitle != null) {
            txtJoinListTitle.setText(text);
        }
    }

    @Override
    public void changeWaitingStatus() {
    }

    @Override
    public void changeJoin(XYMsg.LotteryJoinMsg lotteryJoinMsg) {
        if (lotteryJoinMsg == null) {
            return;
        }

        // Join messages can arrive out of order. For example, with mJoinNumber at 12, a message
        // with 10 is dropped, while one with 12 or 15 replaces the count and the member list.
        if (lotteryJoinMsg.join_num >= mJoinNumber) {
            mJoinNumber = lotteryJoinMsg.join_num;

            fillJoinNumberStatus();
            fillMembers(lotteryJoinMsg.members);
        }
    }

    @Override
    public void cancel(String lotModule) {
        dismiss();
    }

    /**
     * This clears the texts and re-enables the send button. It leaves the image alpha, mJoinNumber
     * and mSendGiftId as they were.
     */
    @Override
    public void reset() {
        txtStatus.setText("");
        lltSendGift.setEnabled(true);
        lltSendGift.setBackgroundResource(R.drawable.hd_shape_lottery_send_gift_bg_normal);
        txtSendGift.setText("");
        txtJoinNumber.setText("");
        txtJoinListTitle.setText("");
        txtJoinList.setText("");
    }

    @Override
    public void showWinDialog(final XYMsg.LotteryBingoMsg lotteryBingoMsg) {
        dismiss();
    }

    @Override
    public void showMaobiLessDialog() {
        // The positive button passes the application context to charge. The negative button has an
        // empty listener, so it takes no action of its own. Touching outside does not close the
        // dialog.
        if (mMaobiLessDialog == null) {
            mMaobiLessDialog = new CommonDialog.Builder(mContext)
                    .setMessage(R.string.hd_lottery_maobi_less_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.hd_lottery_maobi_less_dialog_positive, (d, w) -> {
                        if (mLotteryPresenter != null && mContext != null) {
                            Context applicationContext = mContext.getApplicationContext();
                            mLotteryPresenter.charge(applicationContext);
                        }
                    })
                    .setNegativeButton(R.string.hd_lottery_maobi_less_dialog_negative, (d, w) -> {})
                    .create();
        }

        // Showing only when it is not already visible avoids stacking a second show of the same
        // dialog.
        if (!mMaobiLessDialog.isShowing()) {
            mMaobiLessDialog.show();
        }
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_lottery, null);
        mDialogView = new DialogView(mContext, dialogView);
        mDialogView.setGravity(Gravity.CENTER);
        mDialogView.setOnShowListener(this);
        // This class serves as both show and dismiss listener, so onShow and onDismiss forward the
        // visibility to mOnDialogChangedListener.
        mDialogView.setOnDialogDismissListener(this);

        findView(dialogView);
    }

    private void findView(View dialogView) {
        if (dialogView == null) {
            return;
        }

        imgClose = (ImageView) dialogView.findViewById(R.id.img_close);
        txtStatus = (TextView) dialogView.findViewById(R.id.txt_status);
        fltNormalPrize = (FrameLayout) dialogView.findViewById(R.id.flt_normal_prize);
        imgGift = (ImageView) dialogView.findViewById(R.id.img_gift);
        lltCustomPrize = (LinearLayout) dialogView.findViewById(R.id.llt_custom_prize);
        txtPrizeAnchorSend = (TextView) dialogView.findViewById(R.id.txt_prize_anchor_send);
        lltSendGift = (LinearLayout) dialogView.findViewById(R.id.llt_send_gift);
        txtSendGift = (TextView) dialogView.findViewById(R.id.txt_send_gift);
        imgSendGift = (ImageView) dialogView.findViewById(R.id.img_send_gift);
        txtJoinNumber = (TextView) dialogView.findViewById(R.id.txt_join_number);
        txtJoinListTitle = (TextView) dialogView.findViewById(R.id.txt_join_list_title);
        txtJoinList = (TextView) dialogView.findViewById(R.id.txt_join_list);

        // Only the close icon and the send-gift row are clickable, and both route through onClick.
        imgClose.setOnClickListener(this);
        lltSendGift.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.llt_send_gift) {
            // The gift id is whatever the last fillStatus stored, and the call goes out even if
            // that id is still null.
            mLotteryPresenter.sendGift(mContext, mSendGiftId, mXid, mHostId);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mOnDialogChangedListener != null) {
            mOnDialogChangedListener.onChanged(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnDialogChangedListener != null) {
            mOnDialogChangedListener.onChanged(false);
        }
    }

    private void fillJoinNumberStatus() {
        // The count is passed as the format argument, so the resource's placeholder must accept an
        // int.
        String joinNumberText = String.format(mContext.getString(R.string.hd_lottery_join_number), mJoinNumber);
        txtJoinNumber.setText(joinNumberText);
    }

    /**
     * This joins the non-empty names with a seven-space gap and shows nothing for an empty list.
     * The gap is added after each name except the one at the last index, so ["a","b",""] gives "a
     * b       ". Setting selected lets a TextView scroll as a marquee when its layout is set up
     * for that.
     */
    private void fillMembers(List<String> members) {
        if (CommonUtil.isEmptyList(members)) {
            txtJoinList.setText("");
        } else {
            StringBuilder memberText = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                String member = members.get(i);
                if (TextUtils.isEmpty(member)) {
                    continue;
                }

                memberText.append(member);
                if (i < members.size() - 1) {
                    memberText.append("       ");
                }
            }

            txtJoinList.setText(memberText.toString());
            txtJoinList.setSelected(true);
        }
    }
}
