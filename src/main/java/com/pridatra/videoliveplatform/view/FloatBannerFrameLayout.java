/*
 * Floating card over the player that shows either a login prompt or a follow prompt, plus a close
 * button. Taps on the card report statistics events, open the login screen or ask the listener to
 * follow. When the screen turns landscape, setHorizontalGone records which inner card was visible
 * and hides the whole view. In portrait, setVerticalShow uses that record to bring it back.
 * Closing clears the record, so setVerticalShow does not reshow a closed card.
 */
package com.pridatra.videoliveplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatActionListener;
import com.pridatra.videoliveplatform.model.RbiCode;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ClickThrottle;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public  class FloatBannerFrameLayout extends FrameLayout implements View.OnClickListener {
    Context context;
    FrameLayout loginLayout, followLayout;
    ImageView  hostHeader;
    TextView hostName, followNum, bambooHeight;

    ChatActionListener followListener;
    private AppServices app;
    private PlayerService accountService;

    private boolean loginCardShown = false;
    private boolean followCardShown = false;
    private boolean verticalEnabled = true;
    private boolean horizontalEnabled = true;
    private boolean bannerEnabled = true;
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

    public void init(Context mContext){
        context = mContext;
        // The application object must implement AppServices. The account service is read once,
        // here.
        app = (AppServices) mContext.getApplicationContext();
        accountService = app.getAccountService();
        inflate(mContext, R.layout.view_float_banner_layout,this);
        hostHeader = (ImageView)findViewById(R.id.host_header);
        bambooHeight = (TextView)findViewById(R.id.bamboo_height);
        hostName = (TextView)findViewById(R.id.host_name);
        followLayout = (FrameLayout)findViewById(R.id.ff_follow);
        followNum = (TextView)findViewById(R.id.follow_num);
        loginLayout = (FrameLayout)findViewById(R.id.ff_login);
        // All three click targets go to onClick below.
        findViewById(R.id.follow_img).setOnClickListener(this);
        findViewById(R.id.toLogin).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Sets the listener whose onShow runs when a logged-in user taps follow.
     */
    public void setInit(ChatActionListener action){
        followListener = action;
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.close:
                // The close path reports with "2" and the action paths report with "1". Which card
                // event is logged depends on whether the login card is currently visible.
                if(loginLayout.getVisibility()==View.VISIBLE)
                    app.getStatisticService().reportEvent(app,"2", RbiCode.ACTION_LOGIN_CARD_CLICK,"");
                else
                    app.getStatisticService().reportEvent(app,"2", RbiCode.ACTION_FOLLOW_CARD_CLICK,"");
                loginCardShown = false;
                followCardShown = false;
                horizontalEnabled = false;
                bannerEnabled = false;
                this.setVisibility(View.GONE);
                findViewById(R.id.close).setVisibility(GONE);
                break;
            case R.id.follow_img:

                // The context must be an Activity or this cast throws. The follow callback and its
                // event run only when launchLoginIfNeeded returns false.
                if(!WebLoginActivity.launchLoginIfNeeded(accountService,(Activity) context,false)){
                    if(followListener!=null){
                        followListener.onShow();
                        app.getStatisticService().reportEvent(app,"1",RbiCode.ACTION_FOLLOW_CARD_CLICK,"");
                    }
                }
                break;
            case R.id.toLogin:
                // When isClickAllowed returns false, both the login launch and its event are
                // skipped.
                if(ClickThrottle.isClickAllowed()) {
                    Intent intent = new Intent(context, WebLoginActivity.class);
                    context.startActivity(intent);
                    app.getStatisticService().reportEvent(app,"1",RbiCode.ACTION_LOGIN_CARD_CLICK,"");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置为竖屏模式，浮窗根据情况隐藏或是显示
     */
    public void setVerticalShow(){
        // Reshows the view only if a card was visible the last time setHorizontalGone ran and
        // close has not been tapped since.
        if(loginCardShown||followCardShown)
            this.setVisibility(View.VISIBLE);
        verticalEnabled = true;
    }

    /**
     * 设置为横屏屏模式，浮窗隐藏
     */
    public void setHorizontalGone(){
        // The cards are recorded only while the whole view is visible. A second call while it is
        // already hidden keeps the earlier record instead of overwriting it.
        if(this.getVisibility()==View.VISIBLE){
            loginCardShown = loginLayout.getVisibility()==View.VISIBLE;
            followCardShown = followLayout.getVisibility()==View.VISIBLE;
        }
        this.setVisibility(View.GONE);
        verticalEnabled = false;
    }
}
