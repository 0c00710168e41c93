/*
 * Shows a floating banner over the live room that prompts a logged-out viewer to log in or a
 * non-following viewer to follow the host, with one shared close button. init inflates the layout
 * and immediately calls updateLoginCard with the account service's login state; callers then drive
 * updateFollowCard, bindRoomState and setHostLevel. The enabled flags only go from true to false:
 * logging in, following or tapping close clears them, and after that neither update method shows
 * that card again for this view. Each card show and each click is reported to the statistic
 * service with a login-card or follow-card code.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.HostLevel;

/**
 * 浮动条，用于显示未登录/未关注的引导条。
 */

public class FloatBannerFrameLayout extends FrameLayout implements View.OnClickListener {

    FrameLayout followLayout;
    FrameLayout loginLayout;
    ImageView hostHeader;
    TextView bamboosText;
    TextView hostName;
    ImageView followBackground;
    TextView followNumText;
    ImageView followImage;
    ImageView closeButton;
    View hostInfoLayout;
    ImageView hostLevelImage;

    /**
     * Kept from the constructor and cast to Activity when following, so this view must be created
     * with an Activity context.
     */
    Context context;
    EnterRoomState roomState;
    private PlayerService accountService;
    private AppServices app;
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    /**
     * Record which card is currently on screen; onClick uses loginCardShown to decide which card's
     * close to report, and updateFollowCard uses followCardShown so the follow show event is
     * reported only on the first show.
     */
    private boolean loginCardShown = false;
    private boolean followCardShown = false;
    /**
     * While true, showing a card also makes the whole banner visible; while false, only the inner
     * card and the close button are made visible.
     */
    private boolean firstShowEnabled = true;
    /**
     * Cleared by logging in, following or closing and never set back to true in this class, which
     * keeps a dismissed card from reappearing.
     */
    private boolean loginCardEnabled = true;
    private boolean followCardEnabled = true;

    /**
     * Selects the skinned close icon in updateFollowCard; the login card always uses the plain
     * icon.
     */
    private boolean skinEnabled = false;

    public FloatBannerFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatBannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatBannerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    private void init(Context mContext) {
        this.context = mContext;
        // The application context is cast to AppServices, so the hosting application must
        // implement it.
        this.app = (AppServices) mContext.getApplicationContext();
        this.accountService = app.getAccountService();

        inflate(mContext, R.layout.room_layout_float_banner, this);

        hostHeader = findViewById(R.id.host_header);
        bamboosText = findViewById(R.id.bamboo_height);
        hostName = findViewById(R.id.host_name);
        followLayout = findViewById(R.id.ff_follow);
        followNumText = findViewById(R.id.follow_num);
        loginLayout = findViewById(R.id.ff_login);
        followBackground = findViewById(R.id.iv_bg_follow);

        followImage = findViewById(R.id.follow_img);
        followImage.setOnClickListener(this);
        findViewById(R.id.toLogin).setOnClickListener(this);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        hostInfoLayout = findViewById(R.id.ll_host_info);
        hostLevelImage = findViewById(R.id.iv_host_level);

        // Runs last because updateLoginCard touches loginLayout and closeButton, which are only
        // assigned above.
        updateLoginCard(accountService.isLoggedIn());
    }

    /**
     * When logged out and the card is still enabled, shows the login card and sets the close icon.
     * When logged in, disables the card permanently and hides the whole banner, which also hides a
     * visible follow card because both share this container.
     */
    public void updateLoginCard(boolean isLogin) {
        if (!isLogin) {
            if (loginCardEnabled) {
                if (firstShowEnabled) {
                    loginCardShown = true;
                    setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);

                    app.getStatisticService().reportEvent(app, "-1", RbiCode.ACTION_LOGIN_CARD_SHOW, "");

                } else {
                    loginCardShown = true;
                    loginLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }

                closeButton.setImageResource(R.drawable.shu_close);
            }

        } else {
            loginCardShown = false;
            loginCardEnabled = false;
            setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors updateLoginCard for the follow card. Repeated calls while not following keep the
     * card visible, but the show event is reported only while followCardShown is still false, so
     * just the first call reports it.
     */
    public void updateFollowCard(boolean isFollow) {
        if (!isFollow) {
            if (followCardEnabled) {
                if (firstShowEnabled) {
                    if (!followCardShown) {
                        app.getStatisticService().reportEvent(app, "-1", RbiCode.ACTION_FOLLOW_CARD_SHOW, "");
                    }
                    followCardShown = true;
                    setVisibility(View.VISIBLE);
                    followLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);

                } else {
                    followCardShown = true;
                    followLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }

                if (skinEnabled) {
                    closeButton.setImageResource(R.drawable.skin_shu_close);
                } else {
                    closeButton.setImageResource(R.drawable.shu_close);
                }
            }

        } else {
            followCardEnabled = false;
            followCardShown = false;
            setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports a close for whichever card is showing, checking the login card first, then
            // disables both cards so later update calls cannot bring either back.
            case R.id.close: {
                if (loginCardShown) {
                    app.getStatisticService().reportEvent(app, "2", RbiCode.ACTION_LOGIN_CARD_CLICK, "");
                } else {
                    app.getStatisticService().reportEvent(app, "2", RbiCode.ACTION_FOLLOW_CARD_CLICK, "");
                }
                loginCardShown = false;
                followCardShown = false;
                loginCardEnabled = false;
                followCardEnabled = false;
                setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            }
            case R.id.follow_img: {
                // Only when launchLoginIfNeeded returns false does the room listener get asked to
                // follow; with no listener set, nothing is followed or reported.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) context, false)) {
                    if (liveRoomListener != null) {
                        liveRoomListener.onFollowChanged(true, false);

                        app.getStatisticService().reportEvent(app, "1", RbiCode.ACTION_FOLLOW_CARD_CLICK, "");
                    }
                }
                break;
            }
            case R.id.toLogin: {
                if (ClickThrottle.isClickAllowed()) {
                    Intent intent = new Intent(context, WebLoginActivity.class);
                    context.startActivity(intent);

                    app.getStatisticService().reportEvent(app, "1", RbiCode.ACTION_LOGIN_CARD_CLICK, "");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the follow card from roomState.mInfoExtend: the avatar (loaded only when its string is
     * non-empty, with ic_avatar_default passed for both fallback images), host name, fan count,
     * bamboo height and host level. roomState, its host info and the avatar string must be
     * non-null. Call setLiveRoomEventListener first, because setHostLevel does nothing without a
     * listener.
     */
    public void bindRoomState(EnterRoomState roomState) {
        this.roomState = roomState;
        if (!this.roomState.mInfoExtend.hostInfo.avatar.equals("")) {
            ImageHelper.loadActivityImage((Activity) getContext(), hostHeader, R.drawable.ic_avatar_default,
                    R.drawable.ic_avatar_default, this.roomState.mInfoExtend.hostInfo.avatar, true);
        }

        hostName.setText(this.roomState.mInfoExtend.hostInfo.name);
        updateFansText();
        setBamboos(this.roomState.mInfoExtend.hostInfo.bamboos);
        setHostLevel(this.roomState.mInfoExtend.hostInfo.hostLevel);
    }

    private void updateFansText() {
        // Reads the roomState stored by bindRoomState, which is why bindRoomState assigns the
        // field before calling this.
        followNumText.setText(roomState.mInfoExtend.roomInfo.getFansTextFormat());
    }

    public void setBamboos(String bamboos) {
        bamboosText.setText(NumberFormatUtils.formatHeightWithPrefix(bamboos));
    }

    /**
     * Does nothing unless a listener is set and reports subscribe enabled; in that case the level
     * image keeps its previous state. A null bitmap for the level's c_lv hides the image rather
     * than leaving an old one on screen.
     */
    public void setHostLevel(HostLevel hostLevel) {
        if (liveRoomListener != null && liveRoomListener.isSubscribeEnabled()) {
            Bitmap hostLevelBitmap = accountService.getHostLevelBitmap(hostLevel.c_lv);
            if (hostLevelBitmap != null) {
                hostLevelImage.setVisibility(VISIBLE);
                hostLevelImage.setImageBitmap(hostLevelBitmap);
            } else {
                hostLevelImage.setVisibility(GONE);
            }
        }
    }
}
