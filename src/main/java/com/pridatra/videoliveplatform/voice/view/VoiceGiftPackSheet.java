/*
 * Gives the gift pack sheet a voice-room layout and an upward Y offset that grows by 40dp for each
 * entry in the data source.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftPackSheet;

import tv.panda.utils.DisplayUtils;

public class VoiceGiftPackSheet extends GiftPackSheet {

    public VoiceGiftPackSheet(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.voice_gift_pack_sheet;
    }

    @Override
    protected int getYOffset() {
        // With 3 entries the offset is -(45 + 3 * 40) = -165dp, converted to pixels; with no data
        // source it is 0.
        return dataSource != null ? -DisplayUtils.dp2px(context, 45 + dataSource.getCount() * 40) : 0;
    }
}
