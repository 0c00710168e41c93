/*
 * Shows a popup menu above a given view and reports each choice to a MorePopupListener as one of
 * the ITEM_ constants. The popup type given to the constructor fixes the layout once: the mixed
 * type hides the mirror, camera and beauty entries and uses half the height. show places the
 * window and restores the mirror and mute states. Taps and mute-box changes then pass through
 * onItemClick to the listener.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.xingyan.R;

public class MorePopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String LOG_TAG = MorePopupWindow.class.getSimpleName();

    /**
     * Item codes passed to MorePopupListener.onItemSelected; ITEM_OPEN_SPEAK and ITEM_CLOSE_SPEAK
     * come from the mute check box, the rest from taps.
     */
    public static final int ITEM_ROOM_MANAGER = 0;
    public static final int ITEM_FANS = 1;
    public static final int ITEM_MIRROR = 2;
    public static final int ITEM_CAMERA = 3;
    public static final int ITEM_OPEN_SPEAK = 4;
    public static final int ITEM_CLOSE_SPEAK = 5;
    public static final int ITEM_ROOM_NOTICE = 6;
    public static final int ITEM_BEAUTIFY = 10;
    // 完整弹窗
    public static final int POPUP_TYPE_NORMAL = 1;
    // 精简弹窗：隐藏镜像、摄像头和美颜，高度减半
    public static final int POPUP_TYPE_MIXED = 2;

    private Context context;
    private PopupWindow popupWindow;
    private MorePopupListener listener;

    private int popupType = POPUP_TYPE_NORMAL;
    private TextView mirrorView;
    private CheckBox muteCheckBox;
    /**
     * Pixel height the window was given, kept because show needs it to lift the popup above the
     * anchor.
     */
    private int popupHeight;

    public interface MorePopupListener {
        void onItemSelected(int itemId);
    }

    public MorePopupWindow(Context context, MorePopupListener morePopupListener, int popupType) {
        this.context = context;
        this.listener = morePopupListener;
        this.popupType = popupType;
        initView();
    }

    private void initView() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupHeight = context.getResources().getDimensionPixelSize(R.dimen.xy_anchor_more_pop_height);
        if (popupType == POPUP_TYPE_MIXED) {
            // Integer halving: a 301 px dimension gives a 150 px popup.
            popupHeight = popupHeight / 2;
        }
        popupWindow.setHeight(popupHeight);
        // Color.alpha(0) is 0, so the background is a fully transparent colour.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.xy_anchor_more_pop, null);
        // 房间管理
        contentView.findViewById(R.id.room_notice).setOnClickListener(this);
        contentView.findViewById(R.id.room_manager_tv).setOnClickListener(this);
        contentView.findViewById(R.id.fans_tv).setOnClickListener(this);
        // 镜像
        mirrorView = (TextView) contentView.findViewById(R.id.mirror_tv);
        mirrorView.setVisibility(popupType == POPUP_TYPE_MIXED ? View.GONE : View.VISIBLE);
        mirrorView.setOnClickListener(this);
        // 摄像头
        TextView cameraView = (TextView) contentView.findViewById(R.id.camera_tv);
        cameraView.setVisibility(popupType == POPUP_TYPE_MIXED ? View.GONE : View.VISIBLE);
        cameraView.setOnClickListener(this);
        // 闭麦
        muteCheckBox = (CheckBox) contentView.findViewById(R.id.mute_cb);
        TextView beautyView = (TextView) contentView.findViewById(R.id.beauty_tv);
        beautyView.setVisibility(popupType == POPUP_TYPE_MIXED ? View.GONE : View.VISIBLE);
        beautyView.setOnClickListener(this);
        popupWindow.setContentView(contentView);
    }

    public void show(View anchor, boolean mirror, boolean mute) {
        // showAsDropDown puts the popup's top at the anchor's bottom, so moving it up by both
        // heights puts its bottom at the anchor's top. A 300 px popup over a 100 px anchor gets y
        // offset -400. The anchor must already be measured, or its height counts as 0.
        int height = -(popupHeight + anchor.getMeasuredHeight());
        popupWindow.showAsDropDown(anchor, 0, height);
        // When mirror is false the mirror entry is disabled, and a disabled view receives no
        // clicks.
        mirrorView.setEnabled(mirror);
        // The check state is restored while the listener is detached, so showing fires no
        // speak item. The listener is attached again afterwards.
        muteCheckBox.setOnCheckedChangeListener(null);
        muteCheckBox.setChecked(mute);
        muteCheckBox.setOnCheckedChangeListener(this);
    }

    public void dismiss() {
        // Does nothing when the window is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.room_manager_tv) {
            popupWindow.dismiss();
            onItemClick(ITEM_ROOM_MANAGER);

        } else if (i == R.id.fans_tv) {
            popupWindow.dismiss();
            onItemClick(ITEM_FANS);

        } else if (i == R.id.mirror_tv) {
            // Only the mirror entry leaves the popup open after reporting.
            onItemClick(ITEM_MIRROR);

        } else if (i == R.id.camera_tv) {
            popupWindow.dismiss();
            onItemClick(ITEM_CAMERA);

        } else if (i == R.id.beauty_tv) {
            popupWindow.dismiss();
            onItemClick(ITEM_BEAUTIFY);
        } else if (i == R.id.room_notice) {
            popupWindow.dismiss();
            onItemClick(ITEM_ROOM_NOTICE);
        }
    }

    private void onItemClick(int item) {
        // Every item is logged at error level, then forwarded; a null listener means it is only
        // logged.
        HDLogger.e(LOG_TAG, "onMorePopClick index: " + item);
        if(listener != null) {
            listener.onItemSelected(item);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.mute_cb) {
            // Checked reports ITEM_OPEN_SPEAK (4) and unchecked reports ITEM_CLOSE_SPEAK (5).
            // Nothing is reported before the first show, since show is where this listener is
            // first attached.
            onItemClick(isChecked ? ITEM_OPEN_SPEAK : ITEM_CLOSE_SPEAK);
        }
    }
}
