/*
 * Shows the room's guard icon and opens the guard dialog when it is tapped. The layout is inflated
 * in the constructor, but setup must supply context, services, room id, room owner uid and
 * listener before fetchGuardState is called or the icon is tapped. fetchGuardState asks GuardApi
 * for the state using the stored time and token. On success it stores the guard URL and topmost
 * value in RoomInfoHelper and loads the icon image. While attached, buy-guardian broadcasts for
 * this room also swap the icon.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.GuardState;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.GuardDialog;
import tv.panda.videoliveplatform.AppServices;

public class GuardLayout extends LinearLayout implements View.OnClickListener {

    private Context hostContext;
    private AppServices app;
    private String roomId;
    private String roomUid;
    private GuardDialog guardDialog;
    private ImageView guardIcon;
    private boolean showFullInfo;

    /**
     * Called on each tap before the dialog is shown.
     */
    public interface GuardLayoutListener {
        public void onBeforeShow(GuardLayout guardLayout);
    }

    private GuardLayoutListener clickListener;

    public GuardLayout(Context context) {
        this(context, null);
    }

    public GuardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The dialog is built from these values on the first tap and then kept, so calling setup again
     * later does not change a dialog that already exists.
     */
    public void setup(Context ctx, AppServices app, String roomId, String roomUid, boolean showFullInfo, GuardLayoutListener listener) {
        this.hostContext = ctx;
        this.app = app;
        this.roomId = roomId;
        this.roomUid = roomUid;
        this.showFullInfo = showFullInfo;
        this.clickListener = listener;
    }

    public void setup(Context ctx, AppServices app, String roomId, String roomUid, boolean showFullInfo) {
        setup(ctx, app, roomId, roomUid, showFullInfo, null);
    }

    /**
     * API errors and request failures only run the base handling, so the icon keeps its current
     * image. A success goes through onGuardState to updateGuardState.
     */
    public void fetchGuardState() {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(GuardApi.class).requestGuardState(xy_time, xy_token, roomUid).startSub(new XYObserver<GuardState>() {

            @Override
            public void onApiError(int errno, String msg, String data) {
                super.onApiError(errno, msg, data);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }

            @Override
            public void onSuccess(GuardState guardState) {
                onGuardState(guardState);
            }

            public void onGuardState(GuardState guardState) {
                updateGuardState(guardState);
            }
        });


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isRegistered check keeps a repeated attach from registering this view twice. The
        // matching check on detach avoids unregistering a view that is not registered.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
    }

    private void initView(Context context) {
        inflateLayout(context);
    }


    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hd_layout_guard, this);
        guardIcon = (ImageView) findViewById(R.id.img_guard);

        guardIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the guard icon is wired to this listener. Each tap opens the dialog and then
        // records the click with the argument "0".
        switch (view.getId()) {
            case R.id.img_guard:
                showGuardDialog();
                StatisticController.getInstance().guardBtnClick("0");
                break;
        }
    }

    /**
     * The listener runs first. The single GuardDialog is created on first use and shown again on
     * later taps.
     */
    private void showGuardDialog() {
        if (clickListener != null) {
            clickListener.onBeforeShow(this);
        }
        if (guardDialog == null) {
            guardDialog = new GuardDialog(hostContext, app, roomId, roomUid, showFullInfo);
        }
        guardDialog.show();
    }

    /**
     * A null state is ignored. The guard URL and topmost value are stored in the shared
     * RoomInfoHelper, and xy_ic_guard_one is passed along with room_icon as the default drawable.
     */
    private void updateGuardState(GuardState guardState) {
        if (null != guardState) {
            String room_icon = guardState.getRoom_icon();
            String guard_url = guardState.getGuard_url();
            int topmost = guardState.getTopmost();
            RoomInfoHelper.getInstance().setGuardUrl(guard_url);
            RoomInfoHelper.getInstance().setGuardTopMost(topmost);

            XYConfigIconController.display(guardIcon, room_icon, R.drawable.xy_ic_guard_one);
        }
    }

    public void onEventMainThread(BuyGuardianMsgEvent event) {
        handleBuyGuardianMsg(event);
    }

    /**
     * Acts only when roomId is set, the event has a body for this room, the parsed message's xid
     * equals roomId, and both user and guard data are present. Even then only the icon changes;
     * RoomInfoHelper is left as it was.
     */
    private void handleBuyGuardianMsg(BuyGuardianMsgEvent event) {
        if (event != null && !TextUtils.isEmpty(roomId)) {
            String data = event.getMsgBody(roomId);
            if (!TextUtils.isEmpty(data)) {

                XYMsg.BuyGuardianMsg buyGuardianMsg = GsonUtil.fromJson(data, new TypeToken<XYMsg.BuyGuardianMsg>() {
                }.getType());
                if (buyGuardianMsg != null) {
                    String xid = buyGuardianMsg.xid;
                    if (roomId != null && roomId.equals(xid)) {
                        if (buyGuardianMsg.user != null) {
                            XYMsg.BuyGuardianMsg.GuardData guardData = buyGuardianMsg.guard;
                            if (guardData != null) {
                                if (guardIcon != null) {
                                    XYConfigIconController.display(guardIcon, guardData.room_icon, R.drawable.xy_ic_guard_one);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
