/*
 * Holds the single close icon of a closed mic-seat cell, looked up once when the holder is built.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;

class CloseUserViewHolder extends BaseViewHolder {

    public final ImageView closeView;

    public CloseUserViewHolder(View view) {
        super(view);
        closeView = (ImageView) getView(R.id.iv_voice_item_colse);
    }
}
