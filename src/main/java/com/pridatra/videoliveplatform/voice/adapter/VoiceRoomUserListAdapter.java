/*
 * Drives the mic-seat grid of a voice room, where each MicPosition's status picks the cell: 1 is
 * an open seat, 2 a seat with a user, and 3 or any other value a closed seat. getItemViewType
 * returns the status directly and onCreateViewHolder builds the matching holder class, so
 * bindUserItem can cast the holder by the same status. For statuses 1 to 3, a tap is reported to a
 * ViewClickListener with an action type equal to the status and with the seat's layout position.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.listener.ViewClickListener;

import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class VoiceRoomUserListAdapter extends BaseQuickAdapter<VoiceRoomInfo.MicPosition, BaseViewHolder> {

    private final AppServices pandaApp;

    /**
     * Five ripple frames for the speaking-volume indicator, picked by volume divided by 63.
     */
    private int[] rippleResIds = {
            R.drawable.bg_voice_item_ripple0,
            R.drawable.bg_voice_item_ripple1,
            R.drawable.bg_voice_item_ripple2,
            R.drawable.bg_voice_item_ripple3,
            R.drawable.bg_voice_item_ripple4};

    private ViewClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VoiceRoomInfo.MicPosition micPosition) {
        bindUserItem(baseViewHolder, micPosition);
    }

    public VoiceRoomUserListAdapter(int layoutResId, List<VoiceRoomInfo.MicPosition> data, AppServices iPandaApp) {
        super(layoutResId, data);
        mData = data;
        pandaApp = iPandaApp;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at this position decides which holder class onCreateViewHolder creates.
        return mData.get(position).status;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view;
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_user_list_no_busy, parent, false);
                holder = new NoBusyUserViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_user_list_busy, parent, false);
                holder = new BusyUserViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_user_list_close, parent, false);
                holder = new CloseUserViewHolder(view);
                break;
            // Unknown statuses get the closed-seat layout, but bindUserItem binds nothing for
            // them.
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_user_list_close, parent, false);
                holder = new CloseUserViewHolder(view);
                break;
        }
        return holder;
    }

    protected void bindUserItem(BaseViewHolder helper, final VoiceRoomInfo.MicPosition item) {

        if (1 == item.status) {
            final NoBusyUserViewHolder holderNoBusy = (NoBusyUserViewHolder) helper;
            // Seat numbers are one-based from the layout position, so the first cell shows "1" and
            // "1号麦".
            holderNoBusy.serialNumberView.setText("" + (holderNoBusy.getLayoutPosition() + 1));
            holderNoBusy.serialNumberPosView.setText((holderNoBusy.getLayoutPosition() + 1) + "号麦");
            holderNoBusy.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // An open seat has no user, so 0 is passed as the rid.
                        listener.onClick(holderNoBusy.rootLayout, 0, holderNoBusy.getLayoutPosition(), 1);
                    }
                }
            });
        } else if (2 == item.status) {
            final BusyUserViewHolder holderBusy = (BusyUserViewHolder) helper;
            // Example: a volume of 130 gives 130 / 63 = 2, the third ripple frame. The volume must
            // stay below 315 to keep the index within the five frames.
            if (item.volume > 0) {
                int volume = item.volume / 63;
                holderBusy.rippleView.setImageResource(rippleResIds[volume]);
            } else if (item.volume < 63) {
                holderBusy.rippleView.setImageResource(rippleResIds[0]);
            }
            pandaApp.getImageService().loadImage(holderBusy.portraitView, R.drawable.ic_avatar_default, item.image, true);
            if (item.gender == 1) {
                holderBusy.sexView.setImageResource(R.drawable.bg_voice_item_sex_man);
            } else {
                holderBusy.sexView.setImageResource(R.drawable.bg_voice_item_sex_woman);
            }
            holderBusy.nameView.setText(item.nickName);
            // When mute is not 1, the switch shows off and the ripple is reset to the first frame,
            // which overrides the volume frame set above.
            if (1 == item.mute) {
                holderBusy.voiceSwitchView.setImageResource(R.drawable.ic_voice_item_switch_on);
            } else {
                holderBusy.voiceSwitchView.setImageResource(R.drawable.ic_voice_item_switch_off);
                holderBusy.rippleView.setImageResource(rippleResIds[0]);
            }
            holderBusy.portraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Reports the seated user's rid with action type 2.
                        listener.onClick(holderBusy.portraitView, item.rid, holderBusy.getLayoutPosition(), 2);
                    }
                }
            });
        } else if (3 == item.status) {
            final CloseUserViewHolder holderClose = (CloseUserViewHolder) helper;
            holderClose.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // A closed seat reports rid 0 with action type 3.
                        listener.onClick(holderClose.closeView, 0, holderClose.getLayoutPosition(), 3);
                    }
                }
            });
        }
    }

    public void setOnUserActionListener(ViewClickListener listener) {
        this.listener = listener;
    }
}
