/*
 * A guard icon button tied to one xid and host. setDatas supplies those ids and an optional click
 * callback, and requestGuardState then fetches the host's guard state using the stored time and
 * token. On success it saves the guard URL and topmost value in RoomInfoHelper and shows the
 * returned room icon. While attached to a window the view is registered on XYEventBus, and a
 * buy-guardian message for the same xid replaces the icon. Tapping the icon forwards to the
 * callback and logs a statistic.
 */
package tv.panda.hudong.library.biz.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.R;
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

public class GuardLayout extends LinearLayout implements View.OnClickListener {

    private ImageView imgGuard;
    private String mHostId;
    private String mXid;
    private boolean mIsAnchorClient;
    private GuardClickListener guardClickListener;

    public GuardLayout(Context context) {
        this(context, null);
    }

    public GuardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Call before requestGuardState, which sends mHostId, and before buy events arrive; an empty
     * mXid makes handleBuyGuardianMsg ignore them all. The context argument is not used.
     */
    public void setDatas(Context context, String xid, String hostId, boolean isAnchorClient, GuardClickListener guardClickListener) {
        this.mXid = xid;
        this.mHostId = hostId;
        this.mIsAnchorClient = isAnchorClient;
        this.guardClickListener = guardClickListener;
    }

    /**
     * With no callback, a tap still logs the statistic but nothing else happens.
     */
    public void setDatas(Context context, String xid, String hostId, boolean isAnchorClient) {
       setDatas(context, xid, hostId, isAnchorClient, null);
    }

    public void requestGuardState() {

        // The time and token are read fresh from TokenDataPreferences on each request.
        String time = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuardApi.class)
                .requestGuardState(time, xyToken, mHostId)
                .startSub(new XYObserver<GuardState>() {
                    @Override
                    public void onSuccess(GuardState result) {
                        handleGuardState(result);
                    }

                    // Errors and failures go only to the base observer, so the icon and
                    // RoomInfoHelper keep their previous values.
                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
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
        // The isRegistered check stops a second registration when the view is attached again.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a removed view from receiving buy events.
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
    }

    private void init(Context context) {
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hd_layout_guard, this);
        imgGuard = findViewById(R.id.img_guard);

        // The layout itself handles the click and tells the source apart by view id in onClick.
        imgGuard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_guard) {
            clickGuard();
            // The statistic is logged after the callback, whether or not a callback was set.
            StatisticController.getInstance().guardBtnClick("0");
        }
    }

    private void clickGuard() {
        if (guardClickListener != null) {
            guardClickListener.onClick(this);
        }
    }

    /**
     * A null result changes nothing; otherwise the guard URL and topmost value are stored before
     * the icon is shown, with xy_ic_guard_one as the default drawable.
     */
    private void handleGuardState(GuardState result) {
        if (result != null) {
            String roomIcon = result.getRoom_icon();
            String guardUrl = result.getGuard_url();
            int topmost = result.getTopmost();

            RoomInfoHelper.getInstance().setGuardUrl(guardUrl);
            RoomInfoHelper.getInstance().setGuardTopMost(topmost);

            XYConfigIconController.display(imgGuard, roomIcon, R.drawable.xy_ic_guard_one);
        }
    }

    /**
     * Handler for BuyGuardianMsgEvent posts on the bus this view registers with while attached.
     */
    public void onEventMainThread(BuyGuardianMsgEvent event) {
        handleBuyGuardianMsg(event);
    }

    private void handleBuyGuardianMsg(BuyGuardianMsgEvent event) {
        // Without an event or an xid the message cannot be matched to this view, so it is dropped.
        if (event == null || TextUtils.isEmpty(mXid)) {
            return;
        }

        String messageBody = event.getMsgBody(mXid);
        if (TextUtils.isEmpty(messageBody)) {
            return;
        }
        // The body is JSON; a parse that yields null ends the handling.
        XYMsg.BuyGuardianMsg buyGuardianMsg = GsonUtil.fromJson(messageBody, new TypeToken<XYMsg.BuyGuardianMsg>() {
        }.getType());
        if (buyGuardianMsg == null) {
            return;
        }
        String xid = buyGuardianMsg.xid;
        // Only a message for this view's xid that names a user updates the icon; messages for
        // other xids are ignored.
        if (mXid != null && mXid.equals(xid) && buyGuardianMsg.user != null) {
            XYMsg.BuyGuardianMsg.GuardData guard = buyGuardianMsg.guard;
            if (guard != null && imgGuard != null) {
                XYConfigIconController.display(imgGuard, guard.room_icon, R.drawable.xy_ic_guard_one);
            }
        }
    }

    public interface GuardClickListener {
        void onClick(GuardLayout guardLayout);
    }
}
