/*
 * Shows a full-screen popup over the activity's decor view, holding a FleetCheckRoomLayout bound
 * to a CheckRoomInfoEntity. Cancel closes the popup. Confirm, when a RoomEventListener is set,
 * sends the entity's gift as a prop and its barrage text as a paid barrage, records a gift
 * statistic for logged-in users, and then closes the popup. setListener must be called before the
 * user confirms; otherwise confirm only dismisses.
 */
package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetCheckRoomLayout;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.videoliveplatform.AppServices;

/**
 * 房间
 */
public class CheckRoomPopup extends PopupWindow {


    /**
     * This holds the Activity passed to the constructor, which the Activity cast in showRoomInfo
     * relies on.
     */
    private Context context;
    private LiveRoomLayout.RoomEventListener listener;

    public CheckRoomPopup(Activity context) {
        super(context);
        this.context = context;
    }

    public void setListener(LiveRoomLayout.RoomEventListener listener) {
        this.listener = listener;
    }

    public void showRoomInfo(final CheckRoomInfoEntity checkRoomInfoEntity, final boolean isFullScreen) {
        final FleetCheckRoomLayout view = new FleetCheckRoomLayout(context);
        view.bindRoomInfo(checkRoomInfoEntity, isFullScreen);
        view.setNextActionListener(new FleetCheckRoomLayout.NextActionListener() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
                if (listener != null) {
                    PropInfo.PropData propData = new PropInfo.PropData();
                    // A gift is sent only when the entity exists and has a non-empty gift id. The
                    // gift and barrage checks are independent, so either, both or neither may be
                    // sent.
                    if (checkRoomInfoEntity != null && !TextUtils.isEmpty(checkRoomInfoEntity.act.gift.gift_id)) {
                        propData.gid = checkRoomInfoEntity.act.gift.gift_id;
                        propData.price = checkRoomInfoEntity.act.gift.price;
                        propData.name = checkRoomInfoEntity.act.gift.name;
                        listener.sendProp(propData, isFullScreen);

                        //统计送礼
                        AppServices mApp = (AppServices) context.getApplicationContext();
                        if (mApp.getAccountService().isLoggedIn()){
                            // The label joins the activity id and the user's rid with an
                            // underscore, so act 12 and rid 345 give "12_345".
                            mApp.getStatisticService().sendEvent(mApp,"","40018","",checkRoomInfoEntity.act.actid+"_"+mApp.getAccountService().getUserInfo().rid);
                        }
                    }

                    if (checkRoomInfoEntity != null && !TextUtils.isEmpty(checkRoomInfoEntity.act.barrage)) {
                        listener.sendPaidBarrage(checkRoomInfoEntity.act.barrage, false, false, false);
                    }
                }
                // The popup closes whether or not anything was sent.
                dismiss();
            }
        });

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        setTouchable(true);
        setOutsideTouchable(false);
        setFocusable(true);
        view.setFocusableInTouchMode(true);
        View mRootView = view.findViewById(R.id.rootview);
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key presses that reach the root view are consumed, so back does not close
                // the popup from there.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Sized to match parent and centred on the decor view, the popup covers the whole window.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
