/*
 * Shows the anchor's own profile: avatar, nickname, levels and progress, two balance counts, fans
 * and a height value, with links to the notice editor and the income page. The RoomBaseInfo passed
 * to start supplies ids for presenter.refresh. The presenter pushes results back through the
 * AnchorView callbacks, which read their data from presenter getters. Two bus events keep the
 * screen in step: a notice edit updates the cached signature used to pre-fill the editor, and a
 * logout closes the screen.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.eventbus.RoomInfoEditEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.component.MyInfoComponentImpl;
import tv.panda.hudong.xingxiu.anchor.event.LogoutEvent;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorPresenter;
import tv.panda.hudong.xingxiu.anchor.util.FormatUtil;
import tv.panda.hudong.xingxiu.anchor.view.AnchorView;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class MyInfoActivity extends Activity implements View.OnClickListener, AnchorView {

    /**
     * Injected in onCreate through MyInfoComponentImpl; it is null until that call, and initView
     * dereferences it directly.
     */
    @Inject
    AnchorPresenter presenter;

    private TextView titleView;

    private View profileLayout;
    private ImageView avatarView;
    private TextView nicknameView;
    private ImageView hostLevelView;
    private ImageView userLevelView;

    private TextView maobiCountView;
    private TextView bambooCountView;
    private View starRankLayout;

    private TextView fansView;
    private TextView heightView;

    private View noticeLayout;
    private View incomeLayout;

    private View anchorLevelLayout;
    private ImageView hostLevelBottomView;
    private TextView hostLevelLeftView;
    private TextView hostLevelRightView;
    private TextView hostLevelDesView;
    private ProgressBar hostLevelProgress;
    private ImageView userLevelBottomView;
    private TextView userLevelLeftView;
    private TextView userLevelRightView;
    private TextView userLevelDesView;
    private ProgressBar userLevelProgress;

    /**
     * Read from the intent in loadRoomInfo and kept so onClick and the edit event can read and
     * update its host signature; it stays null if no extra was passed.
     */
    private RoomBaseInfo roomBaseInfo;

    public static void start(Context context, RoomBaseInfo info){
        if (context != null){
            Intent intent = new Intent(context, MyInfoActivity.class);
            // The key must match the one read in loadRoomInfo; the RoomBaseInfo travels as a
            // Parcelable.
            intent.putExtra("room_base_info", info);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initView, because initView calls presenter.setView without a
        // null check.
        MyInfoComponentImpl.builder().build().inject(this);
        // Registers for RoomInfoEditEvent and LogoutEvent. This must stay paired with the
        // unregister in onDestroy, or the bus keeps the finished activity.
        XYEventBus.getEventBus().register(this);
        initView();
        // Runs after initView, so the presenter already has its view when refresh is called.
        loadRoomInfo();
    }

    private void initView(){
        setContentView(R.layout.xx_activity_my_info);

        presenter.setView(this);

        titleView = (TextView) findViewById(R.id.txt_title);

        profileLayout = findViewById(R.id.llt_profile);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        nicknameView = (TextView) findViewById(R.id.txt_nickname);
        hostLevelView = (ImageView) findViewById(R.id.host_level_tv);
        userLevelView = (ImageView) findViewById(R.id.user_level_img);

        maobiCountView = (TextView) findViewById(R.id.txt_maobi_count);
        bambooCountView = (TextView) findViewById(R.id.txt_bamboo_count);
        starRankLayout = findViewById(R.id.star_rank_ll);

        fansView = (TextView) findViewById(R.id.txt_fans);
        heightView = (TextView) findViewById(R.id.txt_height);

        noticeLayout = findViewById(R.id.llt_notice);
        incomeLayout = findViewById(R.id.llt_income);

        anchorLevelLayout = findViewById(R.id.llt_anchor_level);
        hostLevelBottomView = (ImageView) findViewById(R.id.host_level_tv_bottom);
        hostLevelLeftView = (TextView) findViewById(R.id.host_level_left);
        hostLevelRightView = (TextView) findViewById(R.id.host_level_right);
        hostLevelProgress = (ProgressBar) findViewById(R.id.host_level_progress);
        hostLevelDesView = (TextView) findViewById(R.id.host_level_des);
        userLevelBottomView = (ImageView) findViewById(R.id.user_level_img_bottom);
        userLevelLeftView = (TextView) findViewById(R.id.user_level_left);
        userLevelRightView = (TextView) findViewById(R.id.user_level_right);
        userLevelProgress = (ProgressBar) findViewById(R.id.user_level_progress);
        userLevelDesView = (TextView) findViewById(R.id.user_level_des);


        titleView.setText(R.string.xx_my_info_title);

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);

    }

    private void loadRoomInfo(){
        roomBaseInfo = getIntent().getParcelableExtra("room_base_info");
        if(roomBaseInfo != null){
            RoomInfo roominfo = roomBaseInfo.getRoominfo();
            // Without room info, or without a RoomInfo inside it, refresh is never called and
            // every field keeps its layout default.
            if (presenter != null && roominfo != null) {
                presenter.refresh(roominfo.getXid(),
                        roominfo.getRid());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llt_notice) {
            // The cached signature pre-fills the editor, or null when host info is missing; it
            // includes any edit received through RoomInfoEditEvent.
            LiveNoticeActivity.start(this,roomBaseInfo != null && roomBaseInfo.getHostinfo() != null ? roomBaseInfo.getHostinfo().getSignature() : null);
        } else if (id == R.id.ibtn_back) {
            finish();
        } else if (id == R.id.llt_income) {
            WebViewUtil.openPandaWebViewActivity(this,"http://m.stream.example/recordGifts.html","收益明细");
        }
    }

    @Override
    public void showUserInfo() {
        if (presenter != null && presenter.getUserInfo() != null) {
            UserInfo userInfo = presenter.getUserInfo();
            ImageHelper.loadCircleImage(avatarView, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, userInfo.avatar);
            nicknameView.setText(userInfo.nickName);

            fansView.setText(userInfo.fansnum);
            // formatDistance returns null for a missing or non-integer height, which leaves this
            // label empty.
            heightView.setText(FormatUtil.formatDistance(userInfo.height));

            // The header and bottom level icons are loaded only for a non-empty level string;
            // otherwise they keep whatever image they already had.
            if(!TextUtils.isEmpty(userInfo.roomlevel)){
                UserLevelController.loadAnchorLevel(hostLevelView,userInfo.roomlevelicon,userInfo.roomlevel);
                UserLevelController.loadAnchorLevel(hostLevelBottomView,userInfo.roomlevelicon,userInfo.roomlevel);
            }
            if(!TextUtils.isEmpty(userInfo.sitelevel)){
                UserLevelController.loadSiteLevel((AppServices) getApplicationContext(),userLevelView,userInfo.sitelevel);
                UserLevelController.loadSiteLevel((AppServices) getApplicationContext(),userLevelBottomView,userInfo.sitelevel);
            }

            // This runs even when roomlevel is empty; the parse then throws inside showLevelInfo
            // and is caught, leaving all level texts unchanged.
            showLevelInfo(userInfo);
        }
    }

    private void showLevelInfo(UserInfo userInfo) {
        try {

            // Example: roomlevel "5", levelmin 1000, levelmax 2000 and exp 1250 give Lv.5 and
            // Lv.6, a growth value of 250, 750 left to the next level, and progress 250*100/1000 =
            // 25.
            int roomAnchorLevel = Integer.parseInt(userInfo.roomlevel);
            hostLevelLeftView.setText("Lv." + (roomAnchorLevel) );
            hostLevelRightView.setText("Lv." + (roomAnchorLevel + 1));

            // Any null or non-numeric value throws here and is caught below, but the level labels
            // set above keep their new values, so the screen can show new levels with old
            // progress.
            long levelMin = Long.valueOf(userInfo.levelmin);
            long levelMax = Long.valueOf(userInfo.levelmax);
            long exp = Long.valueOf(userInfo.exp);
            hostLevelDesView.setText("成长值: " + (exp - levelMin) + "，距离升级: " + (levelMax - exp));
            // Integer division truncates toward zero, and equal levelmin and levelmax throw
            // ArithmeticException, which the catch absorbs after the description is already set.
            int hostLevelProgressValue = (int) ((exp-levelMin)*100 / (levelMax - levelMin));
            hostLevelProgress.setMax(100);
            hostLevelProgress.setProgress(hostLevelProgressValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMaobiCount() {
        if (presenter != null) {
            // The balance goes through formatCount, so 9999999 shows as is while 12345678 shows as
            // 1234.57万.
            maobiCountView.setText(FormatUtil.formatCount(presenter.getBalance()));
        }
    }

    @Override
    public void showBambooCount() {
        if (presenter != null) {
            // The bamboo label is filled from getStarCount, using the same formatting.
            bambooCountView.setText(FormatUtil.formatCount(presenter.getStarCount()));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void onEventMainThread(RoomInfoEditEvent event) {
        String signature = event.signature;
        // A null signature leaves the cached text untouched.
        if (signature != null && roomBaseInfo != null && roomBaseInfo.getHostinfo() != null) {
            roomBaseInfo.getHostinfo().setSignature(signature);
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        // Closes on any LogoutEvent on this bus, including the one the notice editor posts after a
        // forced logout.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XYEventBus.getEventBus().unregister(this);
    }
}
