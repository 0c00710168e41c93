/*
 * Shows the room's guard icon and opens a guard dialog when it is tapped. A host calls setup to
 * pass in the context, application, xid, room id, share flag and an optional click listener.
 * loadGuardState then requests the guard state with the stored time and token. On success it saves
 * the guard URL and topmost value to RoomInfoHelper and loads the room icon. A BuyGuardEvent whose
 * parsed xid equals this layout's xid replaces the icon with the one carried in the message. The
 * dialog is built on the first tap from the values given to setup, so setup must run before that
 * tap.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.xingyan.lib.net.api.Api;
import tv.panda.xingyan.lib.net.rxjava.observer.XYObserver;
import tv.panda.xingyan.xingyan_glue.controller.StatisticController;
import tv.panda.xingyan.xingyan_glue.dialog.GuardDialog;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.eventbus.BuyGuardEvent;
import tv.panda.xingyan.xingyan_glue.model.GuardState;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.net.api.GuardApi;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.preference.TokenDataPreferences;
import tv.panda.xingyan.xingyan_glue.controller.ImageLoader;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;
import tv.panda.xingyan.xingyan_glue.XyResources;

/**
 * 房间守护模块
 */

public class GuardLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Optional; the five-argument setup leaves it null, and showDialog checks for that before
     * calling it.
     */
    private GuardClickListener listener;
    /**
     * 守护icon
     */
    private ImageView guardIcon;
    /**
     * 守护dialog
     */
    private GuardDialog guardDialog;
    /**
     * 上下文
     */
    private Context hostContext;
    /**
     * Application
     */
    private VideoLiveApplication platformApp;
    /**
     * xid
     */
    private String xid;
    /**
     * roomId
     */
    private String roomId;
    /**
     * allowShare
     */
    private boolean allowShare;

    public GuardLayout(Context context) {
        this(context, null);
    }

    public GuardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so guardIcon is inflated and clickable before setup is
        // called.
        init(context);
    }

    /**
     * 注入需要的入参
     */
    public void setup(Context context, VideoLiveApplication app, String xid, String roomId, boolean allowShare, GuardClickListener listener) {
        this.hostContext = context;
        this.platformApp = app;
        this.xid = xid;
        this.roomId = roomId;
        this.allowShare = allowShare;
        this.listener = listener;
    }

    /**
     * 注入需要的入参
     */
    public void setup(Context context, VideoLiveApplication app, String xid, String roomId, boolean allowShare) {
        // Same as the full setup but with no click listener.
        setup(context, app, xid, roomId, allowShare, null);
    }

    /**
     * 获取守护信息
     */
    public void loadGuardState() {
        // Time and token are read fresh on each call. roomId comes from setup, so calling this
        // before setup sends a null room id.
        final String time = TokenDataPreferences.getInstance().getXy_time();
        final String token = TokenDataPreferences.getInstance().getXy_token();
        // Success goes through handleState to updateGuardState. The error callbacks only defer to
        // XYObserver's defaults, so the icon stays as it was.
        Api.getService(GuardApi.class).requestGuardState(time, token, roomId).startSub(new XYObserver<GuardState>() {
            @Override
            public void onSuccess(GuardState data) {
                handleState(data);
            }

            /**
             * 处理state
             */
            void handleState(GuardState state) {
                updateGuardState(state);
            }

            @Override
            public void onApiError(int code, String message, String errorBody) {
                super.onApiError(code, message, errorBody);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!XYEventBus.getEventBus().b(this)) {
            XYEventBus.getEventBus().a(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (XYEventBus.getEventBus().b(this)) {
            XYEventBus.getEventBus().c(this);
        }
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        initView(context);

    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(XyResources.Layout2.xy_layout_guard, this);
        guardIcon = (ImageView) findViewById(XyResources.Id.img_guard);
        // Taps are routed by view id in onClick.
        guardIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == XyResources.Id.img_guard) {
            showDialog();
            // The statistic is reported with the fixed value "0" after the dialog is shown.
            StatisticController.getInstance().guardBtnClick("0");
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // The listener is told first, then the dialog is shown.
        if (listener != null) {
            listener.onGuardClick(this);
        }
        // The dialog is created once and reused. Values passed to a later setup call do not reach
        // a dialog that already exists.
        if (guardDialog == null) {
            guardDialog = new GuardDialog(hostContext, platformApp, xid, roomId, allowShare);
        }
        guardDialog.showDialog();
    }

    /**
     * 更新界面
     */
    private void updateGuardState(GuardState state) {
        // A null state is ignored. Otherwise the guard URL and topmost value are stored for other
        // readers, and the icon URL is loaded together with the xy_ic_guard_one drawable.
        if (state != null) {
            String guard_icon = state.getRoom_icon();
            String guardUrl = state.getGuard_url();
            int topmost = state.getTopmost();
            RoomInfoHelper.getInstance().setGuardUrl(guardUrl);
            RoomInfoHelper.getInstance().setGuardTopMost(topmost);
            ImageLoader.loadImage(guardIcon, guard_icon, XyResources.Drawable2.xy_ic_guard_one);
        }
    }

    public void onEventMainThread(BuyGuardEvent event) {
        handleBuyGuardianMsg(event);
    }

    /**
     * 处理守护消息
     */
    private void handleBuyGuardianMsg(BuyGuardEvent event) {
        // Nothing can be matched until setup has supplied an xid.
        if (event == null || TextUtils.isEmpty(xid)) {
            return;
        }
        // The body is looked up by this layout's xid; an empty body means there is nothing for
        // this room.
        String msgBody = event.getMsgBody(xid);
        if (TextUtils.isEmpty(msgBody)) return;

        XYMsg.BuyGuardianMsg model = (XYMsg.BuyGuardianMsg) JsonUtils2.fromJson(msgBody, new TypeToken<XYMsg.BuyGuardianMsg>() {}.getType());
        if (model == null) {
            return;
        }
        String xid = model.xid;
        // The parsed message must name the same xid as this layout. Messages without a user or
        // guard block are also dropped.
        if (this.xid == null || !this.xid.equals(xid)) {
            return;
        }
        if (model.user == null) {
            return;
        }
        XYMsg.BuyGuardianMsg.GuardData guard = model.guard;
        if (guard == null || guardIcon == null) {
            return;
        }
        // Only the icon changes here; RoomInfoHelper's guard URL and topmost value are left
        // untouched.
        ImageLoader.loadImage(guardIcon, guard.room_icon, XyResources.Drawable2.xy_ic_guard_one);
    }

    /**
     * 监听守护按钮点击
     */
    public interface GuardClickListener {

        /**
         * 点击守护按钮
         */
        void onGuardClick(GuardLayout layout);
    }

}
