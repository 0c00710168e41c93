/*
 * Displays the room host's avatar, name, gender icon, mic switch, follow button, a volume ripple
 * and animated faces. setHostInfo and setHostStatus decide whether a host is shown. Both go
 * through setHostAvatar, which also updates the mic icon through setMicSwitch. The follow button's
 * current label decides what a click reports to the HostInfoListener. Mic-switch events from the
 * embedded DynamicFaceView are passed on to the same listener.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceInviteOptMessage;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class VoiceHostInfoView extends FrameLayout implements View.OnClickListener, DynamicFaceView.FaceEventListener {

    /**
     * Ripple images for five volume levels. setHostVoiceStatus picks one by dividing the volume by
     * 63, and level 0 is also shown when the mic is switched off.
     */
    private int[] rippleDrawables = new int[]{
            R.drawable.bg_voice_host_ripple0,
            R.drawable.bg_voice_host_ripple1,
            R.drawable.bg_voice_host_ripple2,
            R.drawable.bg_voice_host_ripple3,
            R.drawable.bg_voice_host_ripple4
    };

    private ImageView rippleView;
    private ImageView portraitView;
    private ImageView micSwitchView;
    private TextView nameView;
    private TextView attentionView;
    private HostInfoListener eventListener;
    private AppServices app;
    private ImageView sexView;
    private DynamicFaceView faceView;
    /**
     * Holder for the face animation, created on the first updateFace call and reused after that.
     */
    private VoiceRoomInfo.MicPosition hostInfo;

    public VoiceHostInfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceHostInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceHostInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onMicSwitchChanged(boolean swapMicPos, VoiceRoomInfo.MicPosition micPosition) {
        if (eventListener != null) {
            eventListener.onMicSwitchChanged(swapMicPos, micPosition);
        }
    }


    interface HostInfoListener {
        void onAttentionClick(boolean isAttention);

        void onMicSwitchChanged(boolean swapMicPos, VoiceRoomInfo.MicPosition micPosition);
    }

    public void setEventListener(HostInfoListener eventListener) {
        this.eventListener = eventListener;
    }

    private void initView(Context context) {
        app = (AppServices) context.getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_host_info, this, true);
        rippleView = (ImageView) view.findViewById(R.id.iv_voice_host_ripple);
        portraitView = (ImageView) view.findViewById(R.id.iv_voice_host_portrait);
        micSwitchView = (ImageView) view.findViewById(R.id.iv_voice_host_mic_switch);
        nameView = (TextView) view.findViewById(R.id.tv_voice_host_name);
        attentionView = (TextView) view.findViewById(R.id.tv_voice_host_attention);
        sexView = (ImageView) view.findViewById(R.id.iv_voice_host_sex);
        attentionView.setOnClickListener(this);
        faceView = (DynamicFaceView) view.findViewById(R.id.dynamic_face_view);
        // The face view is sized to a 38dp square.
        int faceSize = DisplayUtils.dp2px(getContext(), 38);
        faceView.setSize(faceSize, faceSize);
        faceView.setEventListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_voice_host_attention:
                if (eventListener != null) {
                    // The label text stands for the follow state. If it reads the subscribe
                    // string, the click reports true; any other text reports false. setHostInfo or
                    // setAttentionState must therefore keep the label current.
                    if (getResources().getString(R.string.voice_subscription).equals(attentionView.getText().toString())) {
                        eventListener.onAttentionClick(true);
                    } else {
                        eventListener.onAttentionClick(false);
                    }
                }
                break;
            default:
        }
    }

    public void updateFace(EmoticonPack.EmoticonItem faceInfo, DMMessage lastDanmu) {
        if (hostInfo == null) {
            hostInfo = new VoiceRoomInfo.MicPosition();
        }
        // Each call overwrites the face and last message on the same holder before playing it.
        hostInfo.faceInfo = faceInfo;
        hostInfo.lastMessage = lastDanmu;
        if (faceView != null) {
            faceView.playFace(this.hostInfo);
        }
    }

    public void setHostInfo(@NonNull VoiceRoomInfo voiceRoomInfo) {
        // Status 1 shows the host's avatar, mic state and gender icon; gender 1 selects the male
        // icon and any other value the female one. Any other status clears the seat.
        if (voiceRoomInfo.status == 1) {
            setHostAvatar(true, voiceRoomInfo.image, voiceRoomInfo.mute);
            if (voiceRoomInfo.gender == 1) {
                sexView.setImageResource(R.drawable.bg_voice_host_sex_man);
            } else {
                sexView.setImageResource(R.drawable.bg_voice_host_sex_woman);
            }
        } else {
            setHostAvatar(false, "", 0);
        }
        nameView.setText(voiceRoomInfo.nickName);
        // The follow button is hidden when the room id equals the logged-in user's rid. Otherwise
        // its look follows followingFlag, where 1 shows the already-followed style.
        if (voiceRoomInfo.roomId == app.getAccountService().getUserInfo().rid) {
            attentionView.setVisibility(GONE);
        } else {
            attentionView.setVisibility(VISIBLE);
            if (voiceRoomInfo.followingFlag == 1) {
                attentionView.setText(R.string.voice_already_subscription);
                attentionView.setTextColor(Color.parseColor("#BBBBBB"));
                attentionView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_voice_house_already_follow));
            } else {
                attentionView.setText(R.string.voice_subscription);
                attentionView.setTextColor(Color.parseColor("#FFFFFF"));
                attentionView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_voice_house_follow));
            }
        }
    }

    public void setMicSwitch(int img) {
        micSwitchView.setVisibility(VISIBLE);
        // 1 shows the on icon. Any other value shows off and resets the ripple to its quietest
        // level.
        if (img == 1) {
            micSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_host_switch_on));
        } else {
            micSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_host_switch_off));
            rippleView.setImageResource(rippleDrawables[0]);
        }
    }

    public void setHostVoiceStatus(int volume) {
        if (volume > 0) {
            // Example: volume 130 gives index 2, and volume 255 gives 4. The index stays inside
            // the five images only for volumes below 315.
            int index = volume / 63;
            rippleView.setImageResource(rippleDrawables[index]);
        } else {
            // Reached only for zero or negative volume, which always shows level 0.
            if (volume < 63) {
                rippleView.setImageResource(rippleDrawables[0]);
            }
        }
    }

    public void setAttentionState(boolean isAttention) {
        if (isAttention) {
            attentionView.setText(R.string.voice_already_subscription);
            attentionView.setTextColor(Color.parseColor("#BBBBBB"));
            attentionView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_voice_house_already_follow));
        } else {
            attentionView.setText(R.string.voice_subscription);
            attentionView.setTextColor(Color.parseColor("#FFFFFF"));
            attentionView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_voice_house_follow));
        }
    }

    public void setHostStatus(DMMessage message) {
        // Content is cast to VoiceInviteOptMessage before the type check, so the message must
        // carry that content type. Type 8220 shows the avatar with the message's avatar and mute
        // values; any other type clears the seat.
        VoiceInviteOptMessage info = (VoiceInviteOptMessage) message.data.content;
        if (8220 == message.type) {
            setHostAvatar(true, info.avatar, info.mute);
        } else {
            setHostAvatar(false, "", 0);
        }
    }


    /**
     * The mute value is passed to setMicSwitch, where 1 shows the on icon. Closing restores the
     * empty portrait and hides the mic and gender icons, but leaves the ripple as it was.
     */
    public void setHostAvatar(boolean open, String headImg, int mute) {
        if (open) {
            app.getImageService().loadImage(portraitView, R.drawable.ic_avatar_default, headImg, true);
            setMicSwitch(mute);
            sexView.setVisibility(VISIBLE);
        } else {
            portraitView.setImageDrawable(getResources().getDrawable(R.drawable.bg_voice_host_portrait));
            micSwitchView.setVisibility(GONE);
            sexView.setVisibility(GONE);
        }
    }
}
