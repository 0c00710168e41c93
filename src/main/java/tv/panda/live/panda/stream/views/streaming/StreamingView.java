/*
 * Builds the on-screen controls laid over a live stream: danmu, gifts, rank, station, fleet, hero
 * entry, net speed, audience count and the anchor's info. Button clicks go to a
 * StreamingActionListener set by the host. PushManager callbacks update the overlay or open
 * dialogs, and they are registered only when LiveStreamManager has stream info. Taps on danmu,
 * gifts or high-energy barrages open a user card, and when it closes its result triggers a RoomBiz
 * moderation call. The host must call setListener, setActivity and setStreamView after
 * construction, because clicks, dialogs and the danmu and gift views depend on them.
 */
package tv.panda.live.panda.stream.views.streaming;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.BaseStreamView;
import tv.panda.StreamContracts;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dialog.SuperManagerHintDialog;
import tv.panda.live.panda.dialog.UserCardDialog;
import tv.panda.live.panda.dialog.WelfareReturnDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.hero.view.HeroListView;
import tv.panda.live.panda.hero.view.HeroNumsView;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.stream.views.danmu.DanmuView;
import tv.panda.live.panda.stream.views.gifanim.GiftAnimationsLayout;
import tv.panda.live.panda.stream.views.gift.GiftView;
import tv.panda.live.panda.stream.views.hostGuide.HostGuideView;
import tv.panda.live.panda.stream.views.paydm.HighEnergyBarrageView;
import tv.panda.live.panda.stream.views.rank.RankView;
import tv.panda.live.panda.stream.views.station.StationView;
import tv.panda.live.panda.view.entertainment.EntertainmentView;
import tv.panda.live.panda.view.fleet.view.FleetContainerView;
import tv.panda.live.panda.view.fleet.view.FleetDetailView;
import tv.panda.live.panda.view.fleet.view.MarqueeView;
import tv.panda.live.panda.view.fleet.view.WorldMessageView;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.session.UserInfoStore;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.stream.LiveStreamManager;

public class StreamingView extends FrameLayout implements View.OnClickListener, PushManager.EntertainmentListener,
        PushManager.RoomNoticeListener, PushManager.LiveStateListener, PushManager.WelfareListener, PushManager.DanmakuListener,
        ItemEnabledCheck, DanmuView.DanmuListener, GiftView.OnGiftSendListener, HighEnergyBarrageView.ClickListener{

    private final String TAG = StreamingView.class.getSimpleName();

    private ImageButton switchFrontButton;
    private ImageButton beautyButton;
    private ImageButton pkButton;
    private View closeView;
    private Button pkEndButton;

    private TextView nickNameText;
    private TextView netSpeedText;

    //人数
    private TextView audienceNumberText;
    private TextView roomIdText;
    private SimpleDraweeView hostHeadView;
    private LinearLayout anchorInfoLayout;

    private FrameLayout netSpeedBgLayout;
    private DanmuView danmuView;
    private GiftView giftView;
    private RankView rankView;

    private ImageView moreRedDotView;
    private StreamingActionListener listener;

    /**
     * Holds the most recent user card. Each tap makes a new one, and dismissDialogs closes
     * whichever is current.
     */
    private UserCardDialog userActionDialog;

    private EntertainmentView entertainmentView;
    private MarqueeView marqueeView;
    private WorldMessageView worldMessageView;

    private HostGuideView hostGuideView;
	
    private SimpleDraweeView activityIconView;

    /**
     * Used only to check that the host activity exists and is not finishing before a dialog is
     * shown.
     */
    private Activity activity;
    /**
     * Created on the first live-state push and reused afterwards, so later pushes update the same
     * dialog.
     */
    private SuperManagerHintDialog hintDialog = null;
    private HighEnergyBarrageView highEnergyBarrageView;
    private StationView stationView;

    private GiftAnimationsLayout giftAnimationLayout;

    //英雄风采 移动端入口
    private HeroNumsView heroNumsView;
    private HeroListView heroListView;

    public StreamingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public StreamingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StreamingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onEntertainmentStarted() {
        // The entertainment panel loads its content only when a push says entertainment has
        // started.
        if(entertainmentView != null) {
            entertainmentView.loadEntertainment();
        }
    }

    //设置pk按钮的状态
    public void setPkBtnState(boolean isStartPk){
        if (isStartPk){
            pkButton.setVisibility(GONE);
            pkEndButton.setVisibility(VISIBLE);
            pkEndButton.setEnabled(true);
            pkEndButton.setTextColor(Color.WHITE);
        }else{
            pkEndButton.setVisibility(GONE);
            pkEndButton.setEnabled(true);
            pkEndButton.setTextColor(Color.WHITE);
            pkButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The stream view is passed on to the danmu and gift views. Call this after construction and
     * before they need it.
     */
    public void setStreamView(BaseStreamView streamView) {
        danmuView.setStreamView(streamView);
        giftView.setStreamView(streamView);
    }

    @Override
    public void onDanmaku(PushMessage message) {
        if (message != null) {
            String roomId = LiveStreamManager.getInstance().getRoomId();
            // Only messages for the current room are shown, and the room id is compared ignoring
            // case. The world-message view is created on the first matching message and bound to
            // the marquee declared in the layout.
            if (message.roomId.equalsIgnoreCase(roomId)) {
                if (worldMessageView == null) {
                    worldMessageView = new WorldMessageView(getContext());
                    worldMessageView.setMarqueeView(marqueeView);
                }
                worldMessageView.addMessage(message);
            }
        }
    }

    /**
     * 黑名单设备pk按钮不显示
     */
    private void setPkDevBlackList(View pkButton){
        String model = Build.MODEL;
        if ("M3".equalsIgnoreCase(model) ||
                "MX4".equalsIgnoreCase(model) ||
                "HM NOTE 1LTETD".equalsIgnoreCase(model) ||
                "Nexus 6".equalsIgnoreCase(model) ||
                "CHE-TL00".equalsIgnoreCase(model) ||
                "Lenovo K50-t5".equalsIgnoreCase(model)){
            pkButton.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Inflates into this FrameLayout, so every findViewById below searches the inflated
        // overlay.
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_panda_view_streaming, this, true);

        highEnergyBarrageView = (HighEnergyBarrageView) findViewById(R.id.panda_high_energy_view);

        stationView = (StationView) findViewById(R.id.panda_station_view);

        switchFrontButton = (ImageButton) findViewById(R.id.btn_switch_front);
        beautyButton = (ImageButton) findViewById(R.id.btn_beauty);

        closeView = findViewById(R.id.close);
        pkButton = (ImageButton) findViewById(R.id.btn_pk);
        pkEndButton = (Button) findViewById(R.id.btn_pk_end);
		activityIconView = (SimpleDraweeView)findViewById(R.id.sdv_activity_icon);
        audienceNumberText = (TextView) findViewById(R.id.text_audience_number);
        netSpeedText = (TextView) findViewById(R.id.netspeed);
        netSpeedBgLayout = (FrameLayout) findViewById(R.id.fl_netspeed_bg);
        roomIdText = (TextView) findViewById(R.id.room_id);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        hostHeadView = (SimpleDraweeView) findViewById(R.id.host_head);
        anchorInfoLayout = (LinearLayout) findViewById(R.id.ll_streaming_anchor_info);

        danmuView = (DanmuView) findViewById(R.id.view_danmu);
        giftView = (GiftView) findViewById(R.id.view_gift);
        
        giftAnimationLayout = (GiftAnimationsLayout)findViewById(R.id.gift_animation_layout);

        entertainmentView = (EntertainmentView)findViewById(R.id.layout_entertainment);

        moreRedDotView = (ImageView) findViewById(R.id.iv_more_red_dot);



        fleetDetailView = (FleetDetailView)findViewById(R.id.fdv_fleet_detail);
        fleetContainerView = (FleetContainerView)findViewById(R.id.fcv_fleet);
        // The container gets its detail view here, so the container can show details once it is
        // set up.
        fleetContainerView.setFleetDetailView(fleetDetailView);

        danmuView.setListener(this);
        giftView.setListener(this);
        highEnergyBarrageView.setClickListener(this);

        rankView = (RankView) findViewById(R.id.view_rank);

        marqueeView = (MarqueeView) findViewById(R.id.view_world_message_marquee);

        hostGuideView = (HostGuideView) findViewById(R.id.hostguide_view);

        Context c = getContext();
        // The beauty red dot needs the filter-reddot preference. When the context is a
        // StreamInfoProvider, it also needs the url "qiniu" and hardware encoding. Any other
        // context leaves reddot true.
        boolean reddot = true;
        if(c instanceof StreamContracts.StreamInfoProvider) {
            StreamContracts.StreamInfoProvider p = (StreamContracts.StreamInfoProvider) c;
            if(!p.getUrl().equals("qiniu")) {
                reddot = false;
            }
            if(!p.getConfig().hwEncode) {
                reddot = false;
            }
        }

        // The red dot is made visible only when the preference and the checks above agree;
        // otherwise it stays as inflated.
        if(SettingPrefs.getFilterReddot()) {
            if(reddot) {
                findViewById(R.id.iv_beauty_red_dot).setVisibility(View.VISIBLE);
            }
        }

        pkEndButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        switchFrontButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
		activityIconView.setOnClickListener(this);

        // Both size changes run during construction, before the first layout, so they apply on
        // that first pass.
        adjustMarqueeMargin();
        adjustDanmuGiftSize();
        
        loadActivityIcon();
        
        // The gift-board entry opens the rank fragment and closes any entertainment popups that
        // would cover it.
        findViewById(R.id.gift_board_list_v).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamingView.this.rankView.showRankFragment(true);
                if(entertainmentView != null) {
                    entertainmentView.dismissPopups();
                }
            }});


        //设置英雄风采的入口
        heroNumsView = (HeroNumsView)findViewById(R.id.hnv_hero_nums);
        heroListView = (HeroListView)findViewById(R.id.hlv_heros_list);
        // The hero list tells the count view about changes, and tapping the count view opens the
        // list.
        heroListView.setOnHerosChangedListener(heroNumsView);
        heroNumsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamingView.this.heroListView.setShowing(true);
            }
        });

        // The PK button is shown only when LiveStreamManager's flag value is 1.
        if(LiveStreamManager.getInstance().getFlag().value == 1) {
            pkButton.setVisibility(View.VISIBLE);
        } else {
            pkButton.setVisibility(View.GONE);
        }
        setPkDevBlackList(pkButton);

        UserInfo2 info = LiveStreamManager.getInstance().getStreamInfo();
        // With no stream info, the room id, nickname and avatar are not filled in. The head,
        // anchor-info and more buttons get no click handler, and none of the five push listeners
        // is registered.
        if (info != null) {
            roomIdText.setText(getResources().getString(R.string.pl_libpanda_room_id_text) + LiveStreamManager.getInstance().getRoomId());
            String userNickName = UserInfoStore.getNickName(getContext());
            // A locally stored nickname takes precedence over the one in the stream info.
            nickNameText.setText(TextUtils.isEmpty(userNickName) ? info.nickName : userNickName);

            String headLocalFilePath = UserInfoStore.getAvatarLocalPath(getContext());
            // The local avatar file is used only when its path is non-empty and contains "head".
            // Otherwise the avatar URL from the stream info is loaded.
            if (!TextUtils.isEmpty(headLocalFilePath) &&
                    headLocalFilePath.contains("head") ) {
                ImageLoader.getInstance().loadLocal(hostHeadView,
                        R.dimen.pl_libpanda_zhu_bo_head_width,
                        R.dimen.pl_libpanda_zhu_bo_head_height, headLocalFilePath);
            } else {
                ImageLoader.getInstance().loadUrl(hostHeadView,
                        R.dimen.pl_libpanda_zhu_bo_head_width,
                        R.dimen.pl_libpanda_zhu_bo_head_height, info.avatar);
            }

            hostHeadView.setOnClickListener(this);
            anchorInfoLayout.setOnClickListener(this);
            findViewById(R.id.btn_more).setOnClickListener(this);
            // These five registrations are undone in onDetachedFromWindow.
            PushManager.getInstance().addRoomNoticeListener(this);
            PushManager.getInstance().addLiveStateListener(this);
            PushManager.getInstance().addEntertainmentListener(this);
            PushManager.getInstance().addWelfareListener(this);
            PushManager.getInstance().addDanmakuListener(this);

            // The more-ops dot shows if any one of the three first-click preferences is still
            // true.
            setMoreOpRedDotVisible(SettingPrefs.getFirstClickWelfare()
                    || SettingPrefs.getStorageGestureFirstClick()
                    || SettingPrefs.getFirstClickTask() );
        }
    }

    /**
     * 加载直播间页面的活动入口
     */
    private void loadActivityIcon (){
        // The icon becomes visible only when a detail exists, its desc is non-empty and the flag
        // is enabled. desc is the image source given to the loader. Otherwise the icon stays as
        // the layout set it.
        SearchConfig.Detail activityPopup = LiveStreamManager.getInstance().getDetail();
        boolean status = LiveStreamManager.getInstance().isFlagEnabled();
        
        if( activityPopup == null ||
                activityPopup.desc == null ||
                activityPopup.desc.isEmpty() ||
                status == false ) {
            return;
        }
        
        activityIconView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadSized(activityIconView, 79f, 40f, activityPopup.desc);
    }
    /**
     * Puts the world-message marquee 60 dp below the top. The cast expects the marquee's parent to
     * supply FrameLayout layout params.
     */
    private void adjustMarqueeMargin() {
        LayoutParams params = (LayoutParams) marqueeView.getLayoutParams();

        int margin = DensityUtils.dpToPx(getContext(), 60f);
        params.setMargins(0, margin, 0, 0);
        marqueeView.setLayoutParams(params);
    }

    private  FleetDetailView fleetDetailView;
    private  FleetContainerView fleetContainerView;


    /**
     * 调整刷新区域大小
     */
    private void adjustDanmuGiftSize() {

        // Danmu and gift views each get half the screen width and 210 dp of height. For example, a
        // 1080 px wide screen gives 540 px. The params objects are changed in place without
        // calling setLayoutParams.
        ViewGroup.LayoutParams layoutParamsDMU = danmuView.getLayoutParams();
        int width = (int)(DensityUtils.getScreenWidth(this.getContext())*1.f/2);
        int height = (int)DensityUtils.dpToPx(this.getContext(), 210f);
        layoutParamsDMU.width = width;
        layoutParamsDMU.height = height;
        
        ViewGroup.LayoutParams layoutParamsGT = giftView.getLayoutParams();
        layoutParamsGT.width = width;
        layoutParamsGT.height = height;
    }

    public void hideBeautyRedDot() {
        findViewById(R.id.iv_beauty_red_dot).setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Mirrors the five registrations made in initView when stream info was present.
        PushManager.getInstance().removeRoomNoticeListener(this);
        PushManager.getInstance().removeLiveStateListener(this);
        PushManager.getInstance().removeEntertainmentListener(this);
        PushManager.getInstance().removeWelfareListener(this);
        PushManager.getInstance().removeDanmakuListener(this);
    }

    public void onEnabledChanged(boolean enabled) {
    }

    public void onCameraSwitched(int nextCameraId) {
    }

    public void updateNetSpeed(int speed) {

        //流畅度小于60，使用低速背景
        if (speed < 60) {
            netSpeedBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_net_speed_low_bg));
        } else {
            netSpeedBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_person_number_background));
        }
        netSpeedText.setText(speed + "KB/s");
    }

    @Override
    public void onRoomNotice(String visitor) {
        String strFormat = getResources().getString(R.string.pl_libpanda_audience_number);
        // The visitor string passes through LiveNumberUtil.randomIfEmpty and formatLiveCount
        // before filling the format resource. The count text is then made visible.
        String strContent = String.format(strFormat, LiveNumberUtil.formatLiveCount(LiveNumberUtil.randomIfEmpty(visitor)));

        audienceNumberText.setVisibility(View.VISIBLE);
        audienceNumberText.setText(strContent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_switch_front) {
            if (listener != null) {
                listener.switchCamera();
            }
            if(entertainmentView != null) {
                entertainmentView.dismissPopups();
            }
        } else if (viewId == R.id.btn_beauty) {
            if (listener != null) {
                listener.toggleBeauty();
            }
            if(entertainmentView != null) {
                entertainmentView.dismissPopups();
            }
        } else if (viewId == R.id.close) {
            listener.close();
        } else if (viewId == R.id.host_head || viewId == R.id.ll_streaming_anchor_info) {
            listener.showAnchorInfo();
        } else if (viewId == R.id.btn_more) {
            listener.showMoreOps();
        } else if (viewId == R.id.btn_pk){
            listener.startPk();
            if(entertainmentView != null) {
                entertainmentView.dismissPopups();
            }
        } else if (viewId == R.id.btn_pk_end){
            listener.endPk();
        } else if (viewId == R.id.sdv_activity_icon ) {
            listener.onActivityIconClick();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(StreamingActionListener listener) {
        this.listener = listener;
    }

    public interface StreamingActionListener {
        void startPk();
        void endPk();
        void onActivityIconClick();

        void switchCamera();

        void toggleBeauty();

        void close();

        void showAnchorInfo();

        void showMoreOps();
    }

    @Override
    public void onDanmuSent(String sid, String username, boolean isdefault, String bid , String usertype , PushMessage message) {
        // A type 9 message reports a click statistic with its message id and the room id, then
        // opens the host guide at its url. Any other message opens the sender's user card with
        // usertype as its danmu text.
        if (message.type == 9) {
            StatisticsReporter.report(StatisticsReporter.EVENT_CLICK, message.messageId, LiveStreamManager.getInstance().getRoomId());
            showHostGuide(message.url);
        } else {
            showUserActionDialog(sid, username, isdefault, bid, usertype);
        }
    }

    @Override
    public void onGiftSent(String sid, String bid, boolean isdefault, String level) {
        // The user card opened from a gift gets an empty danmu text.
        showUserActionDialog(sid, bid, isdefault, level,"");
    }

    @Override
    public void setHighEnergyBarrageViewClickListener(String sid, String bid,boolean isdefault, String level,String text) {
        // The user card opened from a high-energy barrage shows the barrage text as its danmu
        // text.
        showUserActionDialog(sid, bid,isdefault,level,text);
    }

    private void showHostGuide(String guideUrl) {
        hostGuideView.showGuide(guideUrl);
    }

    private void showUserActionDialog(String sid, String username, boolean isdefault, String bid, String usertype) {
        // No card opens when isdefault is false, the sid is empty, or the activity is missing or
        // finishing.
        if ( isdefault == false || TextUtils.isEmpty(sid) || activity==null || activity.isFinishing()) {
            return;
        }

        userActionDialog = new UserCardDialog(getContext());
        userActionDialog.setUserRid(sid);
        userActionDialog.setDanmuText(usertype);
        userActionDialog.show();
        // The listener is set after show(). When the card closes, its result chooses one RoomBiz
        // call for this sid in the current room: ban, unban, set room manager or remove room
        // manager. Each call shows a toast for success or failure, and any other result does
        // nothing.
        userActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (userActionDialog.result == UserCardDialog.ACTION_BAN) {
                     RoomBiz.getInstance()
                             .forbidSpeak(getContext().getApplicationContext(),
                                     "StreamingView_forbidSpeak",
                                     LiveStreamManager.getInstance().getRoomId(),
                                     sid,
                                     new RoomBiz.ForbidSpeakCallback() {
                         @Override
                         public void onForbidSpeak() {
                             Toast.makeText(getContext(), "设置禁言成功！", Toast.LENGTH_LONG).show();
                         }
                         @Override
                         public void onFailure(String code, String message) {
                             Toast.makeText(getContext(), "设置禁言失败！", Toast.LENGTH_LONG).show();
                         }
                     });
                } else if (userActionDialog.result == UserCardDialog.ACTION_UNBAN) {
                    RoomBiz.getInstance()
                            .removeForbid(getContext().getApplicationContext(),
                                    "StreamingView_removeForbid",
                                    LiveStreamManager.getInstance().getRoomId(),
                                    sid,
                                    new RoomBiz.RemoveForbidCallback() {
                        @Override
                        public void onRemoveForbid() {
                            Toast.makeText(getContext(), "取消禁言成功！", Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onFailure(String code, String message) {
                            Toast.makeText(getContext(), "取消禁言失败！", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (userActionDialog.result == UserCardDialog.ACTION_SET_MANAGER) {
                    RoomBiz.getInstance()
                            .addRole(getContext().getApplicationContext(),
                                    "StreamingView_setRoomManager",
                                    LiveStreamManager.getInstance().getRoomId(),
                                    sid,
                                    new RoomBiz.AddRoleCallback() {
                        @Override
                        public void onAddRole() {
                            Toast.makeText(getContext(), "设置房管成功！", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFailure(String code, String message) {
                            Toast.makeText(getContext(), "设置房管失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (userActionDialog.result == UserCardDialog.ACTION_UNSET_MANAGER) {
                    RoomBiz.getInstance()
                            .removeRole(getContext().getApplicationContext(),
                                    "StreamingView_removeRole",
                                    60,
                                    LiveStreamManager.getInstance().getRoomId(),
                                    sid,
                                    new RoomBiz.RemoveRoleCallback() {
                        @Override
                        public void onRemoveRole() {
                            Toast.makeText(getContext(), "取消房管成功！", Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onFailure(String code, String message) {
                            Toast.makeText(getContext(), "取消房管失败！", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLiveStateChanged(String level, String control) {
        showMessageDialog(level, control);
    }

    @Override
    public void onLiveStarted() {
        dismissMessageDialog();
    }

    @Override
    public void onLiveStopped() {
    }

    private void showMessageDialog(String level, String control) {
        // The dialog is built with the first level it receives, and every later push only updates
        // its hint.
        if(activity != null && !activity.isFinishing()) {
            if (hintDialog == null) {
                hintDialog = new SuperManagerHintDialog(getContext(), level);
            }
            hintDialog.updateHint(level, control);

        }

    }

    private void dismissMessageDialog() {
        if(activity != null && !activity.isFinishing()) {
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Each panel is asked in turn, and the first to handle back stops the rest. The rank view
        // is asked first, then fleet detail, then the hero list.
        return rankView.hideRankIfShowing() ||
                fleetDetailView.onBackPressed() ||
                heroListView.onBackPressed();
    }

    /**
     * The message is shown in the danmu list locally through the danmu view.
     */
    public void showDanmu(String message) {
        if(danmuView != null) {
            danmuView.sendLocalMessage(message);
        }
    }

    @Override
    public void onWelfareReceived(String welfareStatus) {
        // Only status "2" opens a dialog, and each such push builds a new welfare-return dialog.
        if("2".equals(welfareStatus)) {
            WelfareReturnDialog welFareReturnDialog = new WelfareReturnDialog(getContext());

            if (!welFareReturnDialog.isShowing()) {
                welFareReturnDialog.show();
            }
        }
    }

    public void setMoreOpRedDotVisible(boolean isVisible) {
        moreRedDotView.setVisibility( isVisible ? VISIBLE : GONE );
    }

    /**
     * Closes whichever of the hint dialog and the current user card is showing.
     */
    public void dismissDialogs() {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (userActionDialog != null && userActionDialog.isShowing()) {
            userActionDialog.dismiss();
        }
    }
}
