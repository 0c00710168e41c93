/*
 * Shows the hour-rank list in a dialog and passes configuration and data requests on to the
 * HourRankListLayout inside it. The room type and the data-change listener may be set before or
 * after the view exists. Each is stored in a field, applied in initView, and pushed straight to
 * the layout when it already exists. show() displays the dialog through the base class and then
 * asks the layout to load data. Each dismissal resets the list to page 0, and a matching
 * live-status event closes the dialog.
 */
package tv.panda.hudong.library.biz.hourrank;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.LiveStatusChangeEvent;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.DisplayUtils;

/**
 * 小时榜dialog
 */

public class HourRankDialog extends BaseDialog {

    /**
     * Only BOTTOM and RIGHT get a placement in initDialogAttribute; any other value leaves the
     * base class placement as it is.
     */
    private int showGravity = Gravity.BOTTOM;
    private String mXid;
    private HourRankListLayout mHourRankListLayout;
    private RoomType mRoomType;
    private HourRankListDetailLayout.OnDataChangeListener mListener;
    private Context mContext;

    public HourRankDialog(Context context, int showGravity) {
        super(context, -1);
        this.mContext = context;
        this.showGravity = showGravity;
    }

    public HourRankDialog(Context context) {
        this(context, Gravity.BOTTOM);
    }

    public void setXid(String xid) {
        mXid = xid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_hour_rank_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        // The layout's settings are applied here from the stored fields, so values set before
        // inflation take effect.
        mHourRankListLayout = (HourRankListLayout) view.findViewById(R.id.hour_rank_list_layout);
        mHourRankListLayout.setListType(mRoomType);
        mHourRankListLayout.setOnDataChangeListener(mListener);
        mHourRankListLayout.setCurrentDialog(this);
    }

    public void setRoomType(RoomType roomType) {
        this.mRoomType = roomType;
        if (mHourRankListLayout != null){
            mHourRankListLayout.setListType(roomType);
        }
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        if (showGravity == Gravity.BOTTOM) {
            showGravityBottom(dialogView);
        } else if (showGravity == Gravity.RIGHT) {
            showGravityRight(dialogView);
        }

        Window window = dialogView.getDialog().getWindow();
        if (window != null) {
            // The dim flag is set but dimAmount is 0 below, so the content behind the dialog is
            // not darkened.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(
                    ContextCompat.getDrawable(mContext, R.color.transparent));
            window.getAttributes().dimAmount = 0.0f;
        }
        // Returning to page 0 on dismiss means the next show starts from the first page instead of
        // the last one viewed.
        dialogView.setOnDialogDismissListener(dialog -> mHourRankListLayout.setCurrentPage(0));

    }

    private void showGravityBottom(DialogView dialogView) {
        dialogView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Spans the screen width less a small margin computed by Utils.d2p, centred along the
        // bottom edge.
        dialogView.setWidth(Utils.getScreenWidth(mContext) - Utils.d2p(mContext, 10));
        dialogView.setHeight(DisplayUtils.dip2px(mContext, 420));
        dialogView.setVerticalMargin(0.009f);
    }

    private void showGravityRight(DialogView dialogView) {
        dialogView.setGravity(Gravity.RIGHT);
        // A side panel 55% of the screen width, e.g. 1920 px wide gives (int)(1920 * 0.55) = 1056
        // px, running the full height.
        dialogView.setWidth((int) (Utils.getScreenWidth(mContext) * 0.55f));
        dialogView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = dialogView.getDialog().getWindow();
        if (window != null) {
            // Hides the status bar while the side panel is shown.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public void show(final String xid, HostInfo hostInfo, RoomInfo roomInfo, boolean isfollow) {
        super.show();
        // Runs after super.show() and sends the fixed bizType "1" and bizId "2".
        requestData(xid, "1", "2", hostInfo, roomInfo, isfollow);
    }

    public void setOnDataChangeListener(HourRankListDetailLayout.OnDataChangeListener listener) {
        mListener = listener;
        if (mHourRankListLayout != null) {
            mHourRankListLayout.setOnDataChangeListener(listener);
        }
    }

    /**
     * Does nothing while the list layout has not been found in initView yet.
     */
    public void requestData(final String xid, String bizType, String bizId, HostInfo hostInfo, final RoomInfo roomInfo, final boolean isFollow) {
        if (mHourRankListLayout != null) {
            mHourRankListLayout.requestData(xid, bizType, bizId, hostInfo, roomInfo, isFollow);
        }
    }

    public void onEventMainThread(LiveStatusChangeEvent event) {
        // Dismisses only when the event's xid equals the one given to setXid and its status is 2.
        // An empty event xid, or an xid that was never set, does not match.
        if (event != null && !TextUtils.isEmpty(event.xid) && event.xid.equals(mXid) && event.status == 2) {
            dismissDialog();
        }
    }

}
