/*
 * Shows a list of speak entries in a popup placed from the bottom-left of a given view, and closes
 * it when the room's host reaches status 2. The constructor registers on the event bus, then
 * builds and shows the popup straight away. The popup's content is the anchorView argument, which
 * must contain the SpeaksRecyclerView. The list view is given a reference to this popup.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.eventbus.LiveStatusChangeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.SpeaksRecyclerView;
import tv.panda.videoliveplatform.AppServices;

/**
 * 说话界面弹窗
 */
public class SpeaksPopup {
    private SpeaksRecyclerView speaksView;
    private Context context;
    private View anchorContentView;
    private PopupWindow popupWindow;
    private RoomBaseInfo roomInfo;
    private AppServices app;

    public SpeaksPopup(Context context, AppServices app, RoomBaseInfo roomInfo, View anchorView, List<String> speaks, View view) {
        this.anchorContentView = anchorView;
        this.context = context;
        this.app = app;
        this.roomInfo = roomInfo;
        // The popup registers before it is shown, so a host status event can close it.
        // The popup's dismiss listener and dismissPopup reverse this.
        XYEventBus.getEventBus().register(this);
        setupPopup(speaks, view);
    }

    /**
     * 创建弹窗
     *
     * @param speaks
     */
    private void setupPopup(List<String> speaks, final View view) {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(anchorContentView);
        // The recycler is found inside the content view that was passed in and is filled with the
        // speaks, app services and room info.
        speaksView = (SpeaksRecyclerView) anchorContentView.findViewById(R.id.rlview_speaks);
        speaksView.loadSpeaks(speaks, app, roomInfo);
        speaksView.setMyDialog(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With more than six entries the height is fixed at 222dp; with six or fewer the popup
        // wraps its content.
        if (speaks.size() > 6) {
            popupWindow.setHeight(PxUtil.dip2px(context, 222.0F));
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A non-null background, together with focus and outside touch, lets outside taps dismiss
        // the popup, and dismissal unregisters it from the bus.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        // 设置可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                XYEventBus.getEventBus().unregister(SpeaksPopup.this);
            }
        });
        // Reads the view's measured size, so the view must already have been measured; otherwise
        // only the fixed part of the offset remains.
        int keyboardHeight = view.getMeasuredHeight();
        int keyboardWidth = view.getMeasuredWidth();
        keyboardHeight = PxUtil.px2dip(context, keyboardHeight);
        keyboardWidth = PxUtil.px2dip(context, keyboardWidth);
        int extraOffset = PxUtil.px2dip(context, 350.0F);
        // Width and height both go through px2dip, and the height gets px2dip of 350 added. The
        // results serve as the x and y offsets from the bottom-left corner.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, keyboardWidth, keyboardHeight + extraOffset);
    }

    /**
     * Reads the host xid from roomInfo, so roomInfo must be non-null. Only a status-2 event for
     * this room's host closes the popup.
     */
    public void onEventMainThread(LiveStatusChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.xid)) {
            HostInfo hostInfo = roomInfo.getHostinfo();
            if (hostInfo != null && hostInfo.getXid() != null && event.xid.equals(roomInfo.getHostinfo().getXid()) && event.status == 2) {
                dismissPopup();
            }
        }
    }

    /**
     * 消失
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            XYEventBus.getEventBus().unregister(this); //unregister eventBus
        }
    }
}
