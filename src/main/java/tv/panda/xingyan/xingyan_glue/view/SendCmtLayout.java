/*
 * Turns changes in this comment bar's height into a panel height and posts it as a
 * PanelHeightEvent on XYEventBus. The dimensions it needs are read once at construction. Each
 * onSizeChanged then combines them with the new height and the emotion container's current height.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.eventbus.PanelHeightEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.utils.ScreenUtils;

public class SendCmtLayout extends RelativeLayout {

    private int screenHeight;
    private int statusBarHeight;
    private int cmtBarHeight;

    public SendCmtLayout(Context context) {
        this(context, null);
    }

    public SendCmtLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendCmtLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        initDimensions();


    }

    /**
     * Read once per instance, so these values stay fixed for the view's lifetime even if the
     * screen metrics later differ.
     */
    private void initDimensions() {
        screenHeight = RoomInfoHelper.getInstance().getScreenHeight();
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        cmtBarHeight = getResources().getDimensionPixelSize(R.dimen.cmt_bar_height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The emotion container may be absent or hidden, and in either case it adds nothing to the
        // panel height.
        View viewById = this.findViewById(R.id.emotion_container);
        int emotion_container_height = 0;
        if (viewById != null && viewById.getVisibility() == View.VISIBLE) {
            emotion_container_height = viewById.getHeight();
        }
        // The space below this layout in the area under the status bar, plus the bar and emotion
        // panel heights; e.g. 1920 screen, 60 status bar, h 1000, bar 120, hidden emotions:
        // 1920-60-1000+120+0 = 980.
        int panel_height = (screenHeight - statusBarHeight) - h + cmtBarHeight + emotion_container_height;
        XYLogger.t("SendCmtLayout").e("onSizeChanged emotion_container_height：" + emotion_container_height);
        XYLogger.t("SendCmtLayout").e("onSizeChanged panel_height：" + panel_height);
        // A new event is built on every size change, including the first layout pass when oldh is
        // 0.
        XYEventBus.getEventBus().d(new PanelHeightEvent(panel_height));
    }

}
