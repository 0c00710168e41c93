/*
 * Drives a pop-up "more" menu for a voice room. Taps on the quit, report, manager, encryption and
 * share rows go to a MoreViewEventListener, and quit, report and manager also hide the menu.
 * setRoomInfo keeps the room and labels the encryption row by the room's secret flag, while
 * toggleEncryption flips that flag locally and redraws the row. showMenu opens the menu and shows
 * the manager and encryption rows only for the room master.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;

import tv.panda.utils.ToastUtil;

public class VoiceRoomMoreView extends LinearLayout implements View.OnClickListener {

    private MoreViewEventListener listener;
    private LinearLayout managerButton;
    private LinearLayout encryptionButton;
    private LinearLayout quitButton;
    private LinearLayout reportButton;
    private TextView encryptText;
    private ImageView encryptIcon;
    private VoiceRoomInfo roomInfo;

    public VoiceRoomMoreView(Context context) {
        super(context);
        init(context);
    }

    public VoiceRoomMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRoomMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_more_view, this);
        view.findViewById(R.id.ll_voice_quit_room).setOnClickListener(this);
        view.findViewById(R.id.ll_voice_report).setOnClickListener(this);
        view.findViewById(R.id.ll_voice_manager).setOnClickListener(this);
        view.findViewById(R.id.ll_voice_encryption).setOnClickListener(this);
        view.findViewById(R.id.ll_voice_share).setOnClickListener(this);

        encryptText = (TextView) findViewById(R.id.tv_encrypt);
        encryptIcon = (ImageView) findViewById(R.id.iv_encrypt);

        // Quit, report, manager and encryption rows are kept so that showMenu can set their
        // visibility; the share row keeps its layout visibility.
        managerButton = (LinearLayout) view.findViewById(R.id.ll_voice_manager);
        encryptionButton = (LinearLayout) view.findViewById(R.id.ll_voice_encryption);
        quitButton = (LinearLayout) view.findViewById(R.id.ll_voice_quit_room);
        reportButton = (LinearLayout) view.findViewById(R.id.ll_voice_report);
    }

    public void setIOnMoreViewEventListener(MoreViewEventListener listener) {
        this.listener = listener;
    }

    public void setRoomInfo(VoiceRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // roomInfo must be non-null. The icon and text show the action a tap would take:
        // decryption for a secret room, encryption otherwise.
        if (roomInfo.isSecret()) {
            encryptIcon.setImageResource(R.drawable.ic_voice_decryption);
            encryptText.setText("房间解密");
        } else {
            encryptIcon.setImageResource(R.drawable.ic_voice_encryption);
            encryptText.setText("房间加密");
        }
    }

    /**
     * Requires an earlier setRoomInfo. The flag flips and a matching toast shows, then setRoomInfo
     * redraws the row from the new flag.
     */
    public void toggleEncryption() {
        if (roomInfo.isSecret()) {
            roomInfo.clearSecret();
            ToastUtil.show(getContext(), "房间解密成功");
        } else {
            ToastUtil.show(getContext(), "房间加密成功");
            roomInfo.setSecret();
        }
        setRoomInfo(roomInfo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_voice_quit_room) {
            if (listener != null) {
                listener.onQuitRoom();
            }
            setVisibility(View.GONE);
        } else if (id == R.id.ll_voice_report) {
            if (listener != null) {
                listener.onReport();
            }
            setVisibility(View.GONE);
        } else if (id == R.id.ll_voice_manager) {
            if (listener != null) {
                listener.onManager();
            }
            setVisibility(View.GONE);
        } else if (id == R.id.ll_voice_encryption) {
            if (listener != null && roomInfo!=null) {
                // Sends the target state, the opposite of the current flag, without changing the
                // room. The menu stays open, and the label changes only when toggleEncryption or
                // setRoomInfo runs.
                listener.onEncryptToggled(!roomInfo.isSecret());
            }
        } else if (id == R.id.ll_voice_share) {
            if (listener != null) {
                // Share leaves the menu open.
                listener.onShare();
            }
        }
    }

    public void showMenu(boolean isMaster) {
        setVisibility(View.VISIBLE);

        quitButton.setVisibility(View.VISIBLE);
        reportButton.setVisibility(View.VISIBLE);
        // Quit and report are shown for everyone; manager and encryption appear only when isMaster
        // is true.
        if (isMaster) {
            managerButton.setVisibility(View.VISIBLE);
            encryptionButton.setVisibility(View.VISIBLE);
        } else {
            managerButton.setVisibility(View.GONE);
            encryptionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface MoreViewEventListener {
        void onQuitRoom();

        void onEncryptToggled(boolean isToEncrypt);

        void onReport();

        void onManager();

        void onShare();
    }
}
