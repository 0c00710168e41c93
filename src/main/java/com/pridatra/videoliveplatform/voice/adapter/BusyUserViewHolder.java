/*
 * Holds the views of an occupied mic-seat cell in the voice room seat grid: a ripple image for
 * speaking volume, the portrait, a mute switch icon, a gender icon and the name, each looked up
 * once when the holder is built.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;

class BusyUserViewHolder extends BaseViewHolder {

    public ImageView rippleView;
    public ImageView portraitView;
    public ImageView voiceSwitchView;
    public ImageView sexView;
    public TextView nameView;

    public BusyUserViewHolder(View view) {
        super(view);
        rippleView = (ImageView) getView(R.id.iv_voice_item_ripple);
        portraitView = (ImageView) getView(R.id.iv_voice_item_portrait);
        voiceSwitchView = (ImageView) getView(R.id.iv_voice_item_voice_switch);
        nameView = (TextView) getView(R.id.tv_voice_item_name);
        sexView = (ImageView) getView(R.id.iv_voice_item_sex);
    }
}
