package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.room.view.player.danmaku.DanmakuViewFactory;
import com.pridatra.videoliveplatform.room.view.player.danmaku.DanmakuViewHolder;

/**
 * Fullscreen strip of special room notices (hero entries, user entries). Each notice is shown as
 * the view DanmakuViewFactory builds for it and removed again after NOTICE_DURATION_MS.
 */
public class SpecialDanmuView extends LinearLayout {

    private static final long NOTICE_DURATION_MS = 5000L;

    /**
     * A notice and the type (2, 3 or 4) that selects how it is drawn.
     */
    public static class NoticeItem {
        public int type;
        public RoomInNoticeInfo noticeInfo;

        public NoticeItem(int type, RoomInNoticeInfo noticeInfo) {
            this.type = type;
            this.noticeInfo = noticeInfo;
        }
    }

    public SpecialDanmuView(Context context) {
        this(context, null);
    }

    public SpecialDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Types that the factory draws no view for are dropped.
     */
    public void addNotice(NoticeItem item) {
        DanmakuViewHolder holder = DanmakuViewFactory.createByNotice(getContext(), item);
        if (holder == null || !(holder.data instanceof View)) {
            return;
        }
        final View view = (View) holder.data;
        addView(view);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(view);
            }
        }, NOTICE_DURATION_MS);
    }

    /**
     * Pending removals of cleared notices find nothing left to remove.
     */
    public void clearNotices() {
        removeAllViews();
    }
}
