/*
 * Reports, on every size change, how much screen height lies outside this layout by posting a
 * CommentDialogScrollEvent on the shared event bus. Screen, status bar and comment bar heights are
 * read once at construction, and the emotion container's height is added only while it is visible.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.CommentDialogScrollEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.xingyan.R;

public class SendCmtLayout extends RelativeLayout {

    /**手机高度*/
    private int screenHeight;
    /**状态栏*/
    private int statusBarHeight;
    /**弹幕信息栏高度*/
    private int cmtBarHeight;

    public SendCmtLayout(Context context) {
        this(context, null);
    }

    public SendCmtLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendCmtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    private void initSizes() {
        screenHeight = RoomInfoHelper.getInstance().getScreenHeight();
        statusBarHeight = StatusBarUtil.getStatusbarHeight(getContext());
        cmtBarHeight = getResources().getDimensionPixelSize(R.dimen.cmt_bar_height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int emotionContainerHeight = 0;
        // Looked up among descendants on every change, so its current visibility counts.
        View emotionContainer = findViewById(R.id.emotion_container);
        if (null != emotionContainer && emotionContainer.getVisibility() == VISIBLE) {
            emotionContainerHeight = emotionContainer.getHeight();
        }
        // A smaller layout gives a larger value; e.g. screen 1920, status bar 60, height 1100, bar
        // 120 and a hidden emotion container give 1920 - 60 - 1100 + 120 = 880.
        int panelHeight = screenHeight - statusBarHeight - h + cmtBarHeight + emotionContainerHeight;

        HDLogger.t("SendCmtLayout").e("onSizeChanged emotion_container_height：" + emotionContainerHeight);
        HDLogger.t("SendCmtLayout").e("onSizeChanged panel_height：" + panelHeight);

        XYEventBus.getEventBus().post(new CommentDialogScrollEvent(panelHeight));
    }
}
