/*
 * Holds the views of an open, empty mic-seat cell: the root frame that takes clicks and two text
 * views that VoiceRoomUserListAdapter fills with the seat's one-based number.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;

class NoBusyUserViewHolder extends BaseViewHolder {

    public final FrameLayout rootLayout;
    public final TextView serialNumberView;
    public final TextView serialNumberPosView;

    public NoBusyUserViewHolder(View view) {
        super(view);
        rootLayout = (FrameLayout) getView(R.id.fl_voice_item_root);
        serialNumberView = (TextView) getView(R.id.tv_voice_item_serial_number);
        serialNumberPosView = (TextView) getView(R.id.tv_voice_item_serial_number_pos);
    }
}
