/*
 * Presents a red packet claim dialog for one RedPacketsBean and reports user actions through
 * RedPacketsDialogListener. onCreate binds the sender's avatar and name, the packet title and the
 * packet type. It then chooses one of three states: claimed by this user with the amount shown,
 * fully claimed with the empty notice, or the default claim button. After the caller handles
 * onClick, it passes the outcome to showResult, which switches the same views into a result state.
 * dismiss is overridden so that every close, including close-button and detail clicks, also
 * notifies onDismiss.
 */
package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;

import tv.panda.imagelib.ImageHelper;

public class RedPacketsDialog extends Dialog implements View.OnClickListener {
    private TextView getRedPacketsView, nameView, messageView, emptyView, numberView;
    private TextView rewardDetailView;//查看领取详情
    private TextView typeView;//红包的类型
    private ImageView avatarView;
    private LinearLayout numberLayout;
    private RedPacketsDialogListener listener;
    /**
     * Once showResult sets this, a further claim click closes the dialog instead of calling
     * onClick again.
     */
    private boolean hasResult = false;//是否已经显示结果
    private FleetRedPacketsList.RedPacketsBean packet;

    public RedPacketsDialog(@NonNull Context context, FleetRedPacketsList.RedPacketsBean packet) {
        super(context, R.style.alert_dialog);
        this.packet = packet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showResult uses views found here, so it must only be called after the dialog is shown
        // and onCreate has run.
        setContentView(R.layout.dialog_get_red_packets);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.fl_close).setOnClickListener(this);
        getRedPacketsView = (TextView) findViewById(R.id.tv_get_red_packets);
        avatarView = (ImageView) findViewById(R.id.iv_red_packets_avatar);
        nameView = (TextView) findViewById(R.id.tv_red_packets_name);
        messageView = (TextView) findViewById(R.id.tv_red_packets_message);
        emptyView = (TextView) findViewById(R.id.tv_red_packets_empty);
        numberView = (TextView) findViewById(R.id.tv_red_packets_number);
        numberLayout = (LinearLayout) findViewById(R.id.ll_red_packets_number);
        rewardDetailView = (TextView) findViewById(R.id.tv_get_reward_detail);
        typeView = (TextView) findViewById(R.id.tv_red_packet_type);
        ImageHelper.loadCircleImage(avatarView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, packet.userinfo.avatar);
        nameView.setText(packet.userinfo.nickName);
        messageView.setText(packet.title);
        getRedPacketsView.setOnClickListener(this);
        rewardDetailView.setOnClickListener(this);

        if (packet != null) {
            typeView.setVisibility(View.VISIBLE);
            if (packet.type.equals("3")) {//随机红包
                // The localized type name is inserted into the description format; updateTypeText
                // later replaces this with the bare name when a result state is shown.
                typeView.setText(getContext().getResources().getString(R.string.fleet_red_packet_type_desc, getContext().getResources().getString(R.string.fleet_red_packet_type_random)));
            } else {//普通红包
                typeView.setText(getContext().getResources().getString(R.string.fleet_red_packet_type_desc, getContext().getResources().getString(R.string.fleet_red_packet_type_normal)));
            }
        }

        if (packet != null) {
            // A currentUserTake of 0 takes the unclaimed path, which compares the packet's num
            // with send_num.
            if (packet.currentUserTake == 0) {
                Integer num = 0;
                try {
                    // A count that is null or unparsable stays 0, which keeps the claim button
                    // visible.
                    num = Integer.valueOf(packet.num);
                } catch (Exception e) {
                }

                Integer send_num = 0;
                try {
                    send_num = Integer.valueOf(packet.send_num);
                } catch (Exception e) {
                }
                // When send_num equals a positive num, for example both "10", the packet is shown
                // as empty. "10" against "7", or any 0, leaves the claim state.
                if (send_num > 0 && num > 0 && send_num.equals(num)) {
                    numberView.setVisibility(View.GONE);
                    updateTypeText();
                    getRedPacketsView.setVisibility(View.GONE);
                    messageView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    rewardDetailView.setVisibility(View.VISIBLE);
                }
            } else {
                messageView.setVisibility(View.INVISIBLE);
                updateTypeText();
                getRedPacketsView.setVisibility(View.GONE);
                rewardDetailView.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
                // On this path the amount this user already took is shown and the claim button is
                // hidden.
                numberView.setText(String.valueOf(packet.currentUserTake));
            }
        }
    }

    private void updateTypeText() {
        if (packet.type.equals("3")) {//随机红包
            typeView.setText(R.string.fleet_red_packet_type_random);
        } else {//普通红包
            typeView.setText(R.string.fleet_red_packet_type_normal);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_close:
                dismiss();
                break;
            case R.id.tv_get_red_packets:
                // With no listener, nothing can perform the claim, so the click just closes the
                // dialog.
                if (hasResult || listener == null) {
                    dismiss();
                } else {
                    listener.onClick();
                }
                break;
            case R.id.tv_get_reward_detail:
                if (listener != null) {
                    // The detail request comes before dismiss, so onShowDetail runs before
                    // onDismiss; with no listener the click does nothing.
                    listener.onShowDetail();
                    dismiss();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setListener(RedPacketsDialogListener listener) {
        this.listener = listener;
    }

    public void showResult(FleetRedPacketsEntity entity, int errNo, String errMsg) {
        this.hasResult = true;
        messageView.setVisibility(View.INVISIBLE);
        getRedPacketsView.setVisibility(View.GONE);
        updateTypeText();
        rewardDetailView.setVisibility(View.VISIBLE);
        // Success needs both errNo 0 and a non-null entity; the entity's coin string is shown as
        // the amount.
        if (errNo == 0 && entity != null) {
            numberLayout.setVisibility(View.VISIBLE);
            numberView.setText(entity.coin);
        } else if (errNo == 1130104) {//红包已被领取完
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Any other error closes the dialog, which also fires onDismiss.
            dismiss();
        }
    }

    public interface RedPacketsDialogListener {
        void onDismiss();

        void onShowDetail();//查看领取详情

        void onClick();
    }
}
