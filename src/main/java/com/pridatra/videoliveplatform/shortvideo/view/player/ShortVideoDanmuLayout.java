/*
 * Narrows the base DanmuLayout for short videos. Switching fullscreen only records the flag and
 * forces danmu visible, and incoming spans are drawn only while danmu is visible. Changes to
 * alpha, font size, speed and position are ignored.
 */
package com.pridatra.videoliveplatform.shortvideo.view.player;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.room.view.player.DanmuLayout;

public class ShortVideoDanmuLayout extends DanmuLayout {
    public ShortVideoDanmuLayout(Context context) {
        super(context);
    }

    public ShortVideoDanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFullscreen(boolean isfull) {
        isFullscreen = isfull;
        setDanmuVisible(true);
    }

    @Override
    public void addDanmuSpan(SpannableStringBuilder danmuSpan, DanmuMsgConf danmuMsgConf) {
        // Spans arriving while danmu is hidden are dropped, not queued.
        if(danmuVisible) {
            addDanmuToMainView(danmuSpan, danmuMsgConf);
        }
    }

    @Override
    public void setDanmuAlpha(int progress) {
    }

    @Override
    public void setDanmuFontSize(int progress) {
    }

    @Override
    public void setDanmuSpeed(long duration) {
    }

    @Override
    public void setDanmuPos(int progress) {
    }
}
