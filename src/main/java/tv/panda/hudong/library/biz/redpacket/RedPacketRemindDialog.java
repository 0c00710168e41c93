/*
 * Shows a popup with a red packet sender's avatar, nickname and secret key, then closes it on its
 * own after a three-second countdown. show() resets the countdown and posts the first one-second
 * tick. Each tick on the handler lowers the remaining count and either posts the next tick or
 * closes the dialog. dismissDialog cancels any pending tick and resets the count, so the next
 * show() starts from three again.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.imagelib.ImageHelper;

public class RedPacketRemindDialog implements View.OnClickListener {

    private static final int WHAT_COUNTDOWN = 100;// handler消息 - 倒计时
    private static final String TAG = "RedPacketRemindDialog";// log前缀
    private static final int TIME_COUNTDOWN = 3;// 倒计时时间（秒）
    private DialogView mDialogView;
    private Context mContext;
    private ImageView imgAvatar;
    private TextView txtNickname;
    private TextView txtSecretKey;
    private ImageButton imbClose;

    private CountdownHandler mCountdownHandler;// 倒计时
    /**
     * Ticks left before the dialog closes itself. It counts down from TIME_COUNTDOWN to zero.
     */
    private int mCountdownRemain = TIME_COUNTDOWN;

    public RedPacketRemindDialog(Context context) {
        mContext = context;
        init();
    }

    /**
     * 填充数据
     *
     * @param info
     */
    public void fillData(RedPacketInfo info) {
        if (info != null) {
            // The default avatar is used both while the image loads and if it fails.
            ImageHelper.loadCircleImage(imgAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, info.getAvatar());
            txtNickname.setText(info.getNickName());

            // The secret key is put into the string resource's format pattern. A null info leaves
            // the views unchanged.
            String secret = String.format(mContext.getString(R.string.hd_red_packet_remind_secret_key), info.getSkey());
            txtSecretKey.setText(secret);
        }
    }

    /**
     * 显示抢红包提示窗
     */
    public void show() {
        if (mDialogView != null) {
            // Clears any tick left from an earlier show before posting a new one, so two
            // countdowns never run at once.
            if (mCountdownHandler != null) {
                removeCountdownMessage();
                mCountdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
            }
            mDialogView.showDialog();
        }
    }

    /**
     * 关闭抢红包提示窗
     */
    public void dismissDialog() {
        if (mDialogView != null) {
            // Cancels the pending tick before closing, so no later tick acts on a closed dialog.
            removeCountdownMessage();
            mDialogView.dismissDialog();
        }
    }

    private void init() {
        if (mDialogView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.hd_dialog_red_packect_remind, null);

            // initData runs before initView, so the handler exists before any show or dismiss
            // touches it.
            initData();
            initView(view);

            mDialogView = new DialogView(mContext, view);
            mDialogView.setFullWidth(false);
            // A touch outside cancels the dialog without going through dismissDialog.
            mDialogView.setCanceledOnTouchOutside(true);
        }
    }

    private void initData() {
        mCountdownHandler = new CountdownHandler(this);
        mCountdownRemain = TIME_COUNTDOWN;
    }

    private void initView(View view) {
        imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        txtNickname = (TextView) view.findViewById(R.id.txt_nickname);
        txtSecretKey = (TextView) view.findViewById(R.id.txt_secret_key);
        imbClose = (ImageButton) view.findViewById(R.id.imb_close);
        imbClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imb_close) {
            dismissDialog();
        }
    }

    /**
     * 移除倒计时消息
     */
    private void removeCountdownMessage() {
        if (mCountdownHandler.hasMessages(WHAT_COUNTDOWN)) {
            mCountdownHandler.removeMessages(WHAT_COUNTDOWN);
        }
        // Resets the count even when no message was pending.
        mCountdownRemain = TIME_COUNTDOWN;
    }

    /**
     * 倒计时handler
     */
    private static class CountdownHandler extends Handler {

        /**
         * A soft reference lets the handler reach the dialog without holding it strongly.
         */
        private SoftReference<RedPacketRemindDialog> sRedPacketRemindDialog;

        public CountdownHandler(RedPacketRemindDialog dialog) {
            sRedPacketRemindDialog = new SoftReference<RedPacketRemindDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_COUNTDOWN:
                    RedPacketRemindDialog dialog = sRedPacketRemindDialog.get();
                    // If the dialog has already been reclaimed, the tick is dropped and the
                    // countdown ends.
                    if (dialog != null) {
                        dialog.mCountdownRemain--;
                        // With TIME_COUNTDOWN 3, the ticks at one and two seconds leave 2 and then
                        // 1 and post the next tick. The tick at three seconds reaches 0 and closes
                        // the dialog.
                        if (dialog.mCountdownRemain <= 0) {
                            dialog.dismissDialog();
                        } else {
                            dialog.mCountdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                        }
                    }
                    break;
            }
        }
    }
}
