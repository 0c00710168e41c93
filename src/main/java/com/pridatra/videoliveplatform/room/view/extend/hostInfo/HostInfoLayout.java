/*
 * Shows a live-room panel with the host's profile as a scrolling header above a paged list of the
 * host's posted topics, and routes follow, reminder, like, delete and report actions to listeners
 * and presenters. The constructors call initView, which wires the views, the adapter and the two
 * presenters. showRoomState then fills the header and stores hostRid as the topic group id.
 * attachView attaches the presenters and registers for EventBus, hideWeekStar starts the first
 * topic load, and setListData receives each page. showWeekStarEmpty cancels requests, detaches the
 * presenters and unregisters. roomState, hostRid, pageIndex and firstLoad are shared across these
 * calls, so showRoomState must run before topics are loaded.
 */
package com.pridatra.videoliveplatform.room.view.extend.hostInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.H5PlayerActivity;
import com.pridatra.videoliveplatform.activity.QQGroupListActivity;
import com.pridatra.videoliveplatform.dialog.HostLevelUpgradeToast;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.group.view.activity.PictureBrowseActivity;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.CustomAvatarInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.HostQQGroupInfo;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.room.contract.WeekStarContract;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.presenter.AlbumRoomPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;
import com.pridatra.videoliveplatform.room.view.extend.chat.CustomAvatarLayout1;
import com.pridatra.videoliveplatform.room.view.extend.chat.CustomAvatarLayout2;
import com.pridatra.videoliveplatform.room.view.extend.chat.CustomAvatarLayout3;
import com.pridatra.videoliveplatform.room.view.extend.chat.HostInfoDetailLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.HostLevelExpandLayout;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import com.pridatra.videoliveplatform.timeline.presenter.TopicListPresenter;
import com.pridatra.videoliveplatform.timeline.presenter.TopicOpPresenter;
import com.pridatra.videoliveplatform.timeline.data.adapter.HostDynamicTopicListAdapter;
import com.pridatra.videoliveplatform.timeline.data.model.RefreshHostDynamicEvent;
import com.pridatra.videoliveplatform.timeline.data.model.RefreshHostFollowStatusEvent;
import com.pridatra.videoliveplatform.timeline.view.activity.HostDynamicDetailActivity;
import com.pridatra.videoliveplatform.timeline.view.activity.PublishHostTopicActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.imagelib.ImageHelper;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.HostLevel;

/**
 * 主播信息界面
 */
public class HostInfoLayout extends RelativeLayout implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ListContract.ListView2<TopicItemsList>, WeekStarContract.ExtendedView {


    /**
     * Set in initView from the application context, which must implement AppServices or the cast
     * throws ClassCastException.
     */
    protected AppServices appContext;
    protected NetService netService;
    protected PlayerService accountService;

    /**
     * Receives follow, reminder and room re-init requests. Every use is null-checked, so those
     * actions are silently dropped until setLiveRoomEventListener supplies a listener.
     */
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    /**
     * A pull on this layout calls onRefresh, which reloads page one. The spinner is stopped in
     * setListData and showLoadError.
     */
    protected SwipeRefreshLayout refreshLayout;

    /**
     * 直播间状态
     */
    private EnterRoomState roomState;
    /**
     * 直播提醒
     */
    private boolean remindEnabled;
    /**
     * 主播头像
     */
    private ImageView hostAvatarView;
    /**
     * 主播名称
     */
    private TextView hostNameView;
    /**
     * 房间号
     */
    private TextView roomIdView;
    /**
     * 主播等级
     */
    private TextView hostLevelView;
    /**
     * 粉丝数
     */
    private TextView fansCountView;
    /**
     * 动态
     */
    private TextView dynamicTitleView;
    /**
     * 排名
     */
    private TextView weekStarRankView;
    /**
     * 竹子数
     */
    private TextView bambooView;
    /**
     * QQ群描述
     */
    private TextView qqGroupDesView;

    /**
     * setMenuVisible hides this view in both follow states.
     */
    private View ringView;
    /**
     * QQ群入口
     */
    private View qqGroupView;
    /**
     * 开播提醒开关
     */
    private Switch remindSwitch;
    /**
     * 标题
     */
    private LinearLayout headerLayout;

    /**
     * Holds at most one custom avatar view, chosen by updateCustomAvatar.
     */
    private LinearLayout customAvatarLayout;

    /**
     * A tap on this image reads followed to decide whether to ask for a follow or an unfollow.
     */
    private ImageView followImage;
    private ImageView postDynamicImage;
    private TextView postDynamicTips;
    /**
     * An AlbumRoomPresenter built in initView and returned by getPresenter. attachView attaches it
     * and showWeekStarEmpty detaches it.
     */
    private WeekStarContract.PresenterBase roomPresenter;
    /**
     * Created on the first upgrade message and then reused. It is dismissed on entering fullscreen
     * and during teardown.
     */
    private HostLevelUpgradeToast levelUpDialog;

    /**
     * follow flag
     */
    private boolean followed;
    /**
     * 直播详情
     */
    private HostInfoDetailLayout hostDetailLayout;
    /**
     * 主播等级
     */
    private HostLevelExpandLayout hostLevelExpandLayout;
    /**
     * While true, showDanmu does not show the upgrade toast.
     */
    private boolean fullscreen;

    private RecyclerView topicRecyclerView;
    private HostDynamicTopicListAdapter topicAdapter;
    /**
     * Loads topic pages for the group id set in showRoomState and sends like, delete and report
     * requests. Its results come back through the ListView2 callbacks below.
     */
    private TopicListPresenter<HostInfoLayout> topicPresenter;
    private WeekStarClickListener weekStarClickListener;
    private RoomExtendLayout2.ExtendEventListener roomExtendListener;
    /**
     * The field starts non-null, so the equals checks in the event handlers can run before
     * showRoomState.
     */
    private String hostRid = "";
    /**
     * One-based number of the last requested topic page. loadTopics resets it to 1 or advances it
     * by one.
     */
    private int pageIndex = 1;
    /**
     * Stays true until the first loadTopics call. hideWeekStar only starts a load while it is
     * still true.
     */
    private boolean firstLoad = true;

    /**
     * Each constructor builds the view through initView(getLayoutResId()), so a subclass that
     * overrides getLayoutResId changes the root layout. That override runs before the subclass's
     * own fields are initialised.
     */
    public HostInfoLayout(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public HostInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public HostInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    /**
     * The root layout must contain the swipe layout, the recycler view, the post button and the
     * post tip. The header views come from a second layout inflated in initView.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_host_info;
    }

    /**
     * Inflates res into this view, then inflates the header layout separately and hands it to the
     * adapter as a header. Header views are therefore looked up on hostlayout, while the list, the
     * refresh layout and the post controls are looked up on this view. The presenters are created
     * here but are not attached until attachView.
     */
    public void initView(@LayoutRes int res) {
        appContext = (AppServices) getContext().getApplicationContext();
        netService = appContext.getNetService();
        accountService = appContext.getAccountService();
        inflate(getContext(), res, this);

        // Inflated without a parent so it can be given to the adapter as a header view; layout
        // params on its root are therefore not applied here.
        View hostlayout = LayoutInflater.from(getContext()).inflate(R.layout.room_fragment_host_info_layout, null);

        followImage = (ImageView) hostlayout.findViewById(R.id.follow_img);
        headerLayout = (LinearLayout) hostlayout.findViewById(R.id.linear_header);
        remindSwitch = (Switch) hostlayout.findViewById(R.id.switch_remind_in_item);
        hostDetailLayout = (HostInfoDetailLayout) hostlayout.findViewById(R.id.detail);

        // remindEnabled is still false at construction, so the switch starts unchecked until
        // setDanmuEnabled is called.
        remindSwitch.setChecked(remindEnabled);
        remindSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the tap has already toggled the switch, so it is the
                // state the user asked for. Turning the reminder on resets the switch to off and
                // only asks the listener. The switch shows on once setDanmuEnabled(true) comes
                // back. Turning it off just reports false. If a login screen is launched instead,
                // the switch is forced off.
                boolean isChecked = remindSwitch.isChecked();
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    if (isChecked) {
                        remindSwitch.setChecked(false);
                        if (liveRoomListener != null) {
                            liveRoomListener.onRemindChanged(true);
                        }
                    } else {
                        if (liveRoomListener != null) {
                            liveRoomListener.onRemindChanged(false);
                        }
                    }
                } else {
                    remindSwitch.setChecked(false);
                }
            }
        });
        // Move events are consumed so that dragging the thumb cannot toggle the switch; only down
        // and up reach it, and a tap then triggers the click listener.
        remindSwitch.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        ringView = hostlayout.findViewById(R.id.ring_ll);
        hostAvatarView = (ImageView) hostlayout.findViewById(R.id.img_host_header);
        // Opens the user-info dialog for the host unless the viewer is the host, in which case a
        // toast is shown. The rids are compared as strings.
        hostAvatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before showRoomState runs, roomState is null and the tap does nothing.
                if (getContext() == null || roomState == null || roomState.mInfoExtend == null) {
                    return;
                }

                if (!String.valueOf(appContext.getAccountService().getUserInfo().rid).equals(
                        String.valueOf(roomState.mInfoExtend.hostInfo.rid))) {
                    UserInfoDialog.createLiveRoomDialog(appContext, v, getContext(),
                            String.valueOf(roomState.mInfoExtend.hostInfo.rid), roomState.mRoomId, "", "0");
                } else {
                    ToastUtil.show(getContext(), R.string.user_self_tips);
                }
            }
        });
        hostNameView = (TextView) hostlayout.findViewById(R.id.txt_host_name);
        roomIdView = (TextView) hostlayout.findViewById(R.id.txt_host_room_id);
        bambooView = (TextView) hostlayout.findViewById(R.id.txt_bamboo);
        fansCountView = (TextView) hostlayout.findViewById(R.id.txt_host_people);
        dynamicTitleView = (TextView) hostlayout.findViewById(R.id.host_dynamic_title);
        weekStarRankView = (TextView) hostlayout.findViewById(R.id.tv_weekstar_ranking);
        hostLevelView = (TextView) hostlayout.findViewById(R.id.txt_host_level);
        // The login check runs first, and if it launches a login screen nothing else happens.
        // Otherwise the listener is asked to unfollow when followed is true and to follow when it
        // is false, with the second argument always false here. followed itself only changes when
        // the listener later calls setMenuVisible.
        followImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followed) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        if (liveRoomListener != null) {
                            liveRoomListener.onFollowChanged(false, false);
                        }
                    }
                } else {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        if (liveRoomListener != null) {
                            liveRoomListener.onFollowChanged(true, false);
                        }
                    }
                }
            }
        });

        // These views belong to the root layout, not the header, so they are found on this view.
        topicRecyclerView = (RecyclerView) findViewById(R.id.rv_video_list);
        postDynamicImage = (ImageView) findViewById(R.id.post_host_dynamic);
        postDynamicTips = (TextView) findViewById(R.id.post_host_dynamic_tips);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);

        // Sets the pull-to-refresh spinner colours.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);

        if (null != refreshLayout) {
            refreshLayout.setOnRefreshListener(this);
        }
        // Builds a vertical list with a fixed pixel gap between items taken from host_margin_size.
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        topicRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.host_margin_size)));
        topicAdapter = new HostDynamicTopicListAdapter(appContext);

        // The header view scrolls together with the topics and appears before them.
        topicAdapter.addHeaderView(hostlayout);


        topicRecyclerView.setAdapter(topicAdapter);

        // When the list nears its end, the adapter calls onLoadMoreRequested, which requests the
        // next page.
        topicAdapter.setOnLoadMoreListener(this, topicRecyclerView);

        // Item and child-item clicks are detected by these touch listeners, which are defined
        // further below.
        topicRecyclerView.addOnItemTouchListener(itemClickListener);
        topicRecyclerView.addOnItemTouchListener(itemChildClickListener);

        topicPresenter = new TopicListPresenter<HostInfoLayout>(appContext);
        roomPresenter = new AlbumRoomPresenter(appContext);

        qqGroupView = hostlayout.findViewById(R.id.host_qq_group);
        qqGroupDesView = (TextView) hostlayout.findViewById(R.id.tv_host_qq_group_des);
        // Clicks are throttled by ClickThrottle and ignored until room state exists. An empty
        // group list shows a toast; otherwise the whole group info object is passed to the list
        // screen.
        qqGroupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null || roomState == null || roomState.mInfoExtend == null || !ClickThrottle.isClickAllowed()) {
                    return;
                }

                if (roomState.mInfoExtend.hostInfo.hostQQGroupInfo.allData.isEmpty()) {
                    ToastUtil.show(getContext(), getContext().getString(R.string.timeline_no_qq_group));
                    return;
                }
                QQGroupListActivity.startActivity(getContext(), roomState.mInfoExtend.hostInfo.hostQQGroupInfo);
            }
        });

        // Header view that shows host level details; showRoomState and showDanmu fill it.
        hostLevelExpandLayout = (HostLevelExpandLayout) hostlayout.findViewById(R.id.host_level_layout);
        customAvatarLayout = (LinearLayout) hostlayout.findViewById(R.id.ll_custom_avatar);
    }

    /**
     * Fills the header from the room state. It requires mInfoExtend, hostInfo, roomInfo, avatar
     * and mRoomId to be non-null. hostRid and the presenter's group id are set last, so later
     * topic loads and event filters apply to this host.
     */
    @Override
    public void showRoomState(EnterRoomState enterRoomState, boolean bloginroom, boolean bchatroommode) {
        roomState = enterRoomState;

        //主播头像
        if (!roomState.mInfoExtend.hostInfo.avatar.equals("")) {
            ImageHelper.loadActivityImage(((Activity) getContext()), hostAvatarView, R.drawable.ic_avatar_default,
                    R.drawable.ic_avatar_default, roomState.mInfoExtend.hostInfo.avatar, true);
        }
        //主播名字

        if (!TextUtils.isEmpty(roomState.mInfoExtend.hostInfo.name)) {
            hostNameView.setText(roomState.mInfoExtend.hostInfo.name);
            hostDetailLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            refreshHostState();
        }

        //主播房间
        if (!roomState.mRoomId.equalsIgnoreCase("0")) {
            roomIdView.setText(roomState.mRoomId + getContext().getString(R.string.host_dynamic_room_tips));
            hostDetailLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            refreshHostState();
        }

        //直播描述
        String strbulletin = roomState.mInfoExtend.roomInfo.bulletin.trim();

        if (strbulletin != null && !strbulletin.isEmpty()) {
            hostDetailLayout.setText(strbulletin);
        } else {
            hostDetailLayout.setText(getContext().getString(R.string.room_default_describe));
        }

        refreshFansCount();
        // The bamboo count and the level badge are applied every time, whatever the subscription
        // state.
        setBamboos(roomState.mInfoExtend.hostInfo.bamboos);
        setLevelBadge(roomState.mInfoExtend.hostInfo.hostLevel);

        //主播等级信息
        HostLevel hostLevel = roomState.mInfoExtend.hostInfo.hostLevel;
        // The expanded level panel is filled only when a listener exists, subscriptions are
        // enabled and the level reports itself valid.
        if (liveRoomListener != null && liveRoomListener.isSubscribeEnabled() && hostLevel.isValid()) {
            hostLevelExpandLayout.setHostLevel(hostLevel);
        }
        updateQqGroup(roomState.mInfoExtend.hostInfo.hostQQGroupInfo);
        updateCustomAvatar(roomState);


        // The post button is shown only to a viewer whose account rid equals the host rid. Its
        // click handler is re-set on each call.
        if (accountService.getUserInfo().rid == roomState.mInfoExtend.hostInfo.rid) {
            postDynamicImage.setVisibility(View.VISIBLE);
            postDynamicImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A statistics event is reported before the publish screen opens, with the
                    // viewer's own rid.
                    appContext.getStatisticService().reportEvent(appContext, "-1", "10211", "2", "");
                    PublishHostTopicActivity.launchFromLiveRoom(getContext(),
                            String.valueOf(accountService.getUserInfo().rid), true);
                }
            });
        } else {
            postDynamicImage.setVisibility(View.GONE);
        }
        // Topic requests made after this point use the host rid as their group id.
        this.hostRid = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
        topicPresenter.setGroupId(this.hostRid);
    }

    /**
     * Picks one of three layouts from info.type. For example, valid info with type "2" adds a
     * CustomAvatarLayout2 that fills the container. Invalid info, or any type other than "1", "2"
     * or "3", hides the container.
     */
    private void updateCustomAvatar(EnterRoomState mRoomState) {
        CustomAvatarInfo info = mRoomState.mInfoExtend.customAvatarInfo;
        if (info.isValid()) {
            customAvatarLayout.setVisibility(View.VISIBLE);
            customAvatarLayout.removeAllViews();
            // Each call replaces the container's child views with a new one.
            if ("1".equals(info.type)) {
                CustomAvatarLayout1 view = new CustomAvatarLayout1(getContext());
                view.setData(info);
                customAvatarLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if ("2".equals(info.type)) {
                CustomAvatarLayout2 view = new CustomAvatarLayout2(getContext());
                view.setData(info);
                customAvatarLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if ("3".equals(info.type)) {
                CustomAvatarLayout3 view = new CustomAvatarLayout3(getContext());
                view.setData(info);
                customAvatarLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                customAvatarLayout.setVisibility(View.GONE);
            }
        } else {
            customAvatarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entering fullscreen dismisses a visible upgrade toast. Leaving fullscreen does not show it
     * again.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (this.fullscreen && levelUpDialog != null) {
            levelUpDialog.dismiss();
        }
    }

    @Override
    public WeekStarContract.PresenterBase getPresenter() {
        return roomPresenter;
    }

    /**
     * When bLogin is false, the follow control is drawn as not followed; when it is true, the
     * follow state is left as it was.
     */
    @Override
    public void setLoadingVisible(boolean bLogin) {
        refreshHostState();
        if (!bLogin) {
            setMenuVisible(false);
        }
    }

    /**
     * Records the follow flag that the follow image's click handler reads, swaps the follow icon,
     * and redraws the fan count from roomState.
     */
    @Override
    public void setMenuVisible(boolean bFollowed) {
        followed = bFollowed;
        if (bFollowed) {
            followImage.setBackgroundResource(R.drawable.live_follow_pressed);
            ringView.setVisibility(GONE);
        } else {
            followImage.setBackgroundResource(R.drawable.live_follow);
            ringView.setVisibility(GONE);
        }
        refreshFansCount();
    }

    /**
     * The only place that turns the reminder switch on; the switch's click handler only ever sets
     * it off.
     */
    @Override
    public void setDanmuEnabled(boolean bHasRemind) {
        remindEnabled = bHasRemind;
        if (remindEnabled) {
            remindSwitch.setChecked(true);
        } else {
            remindSwitch.setChecked(false);
        }
    }


    /**
     * Only messages with basicType 3 are handled. A 208 message casts its content to a String for
     * the bamboo count. A 212 message is applied only when its target room equals the current room
     * id, so roomState must already be set by then.
     */
    @Override
    public void showDanmu(DMMessage message) {
        if (message.basicType == 3) {
            // 208: bamboo count update, 212: host level update
            if (message.type == 208) {
                setBamboos((String) message.data.content);
            } else if (message.type == 212) {
                if (hostLevelExpandLayout != null) {
                    DMData data = message.data;
                    if (!TextUtils.isEmpty(data.to.toroom) && data.to.toroom.equals(roomState.mRoomId)) {
                        HostLevel hostLevel = (HostLevel) data.content;
                        if (hostLevel != null) {
                            hostLevelExpandLayout.setHostLevel((HostLevel) data.content);
                            setLevelBadge((HostLevel) data.content);
                            // The upgrade toast appears only outside fullscreen, when the level's
                            // upgrade flag is "1", and when subscriptions are enabled. A toast
                            // that is already showing is rebound to the new data instead of being
                            // shown again.
                            if (!fullscreen && "1".equals(hostLevel.upgrade) && liveRoomListener != null && liveRoomListener.isSubscribeEnabled()) {
                                if (levelUpDialog == null) {
                                    // The toast is built once, anchored to this view's parent, and
                                    // reused for later upgrades.
                                    levelUpDialog = new HostLevelUpgradeToast((tv.panda.videoliveplatform.IPandaApp) appContext, getContext(), (View) getParent());
                                }
                                if (levelUpDialog.isShowing()) {
                                    levelUpDialog.bindData(hostLevel, roomState);
                                } else {
                                    levelUpDialog.showToast(hostLevel, roomState, 0, getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_bottom));
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows the QQ group entry unless there is no listener or the room is in playback mode. The
     * text is the group count followed by a suffix string; three groups give "3" plus that suffix.
     */
    public void updateQqGroup(HostQQGroupInfo info) {
        if (liveRoomListener != null && !liveRoomListener.isPlaybackMode()) {
            qqGroupView.setVisibility(VISIBLE);
            qqGroupDesView.setText(
                    info.allData.size() + getContext().getString(R.string.fleet_give_red_packets_number_count));
        } else {
            qqGroupView.setVisibility(GONE);
        }
    }

    /**
     * Tear-down path and counterpart of attachView. It dismisses the toast, cancels netService
     * requests tagged with this view, detaches both presenters and unregisters from EventBus only
     * if registered.
     */
    @Override
    public void showWeekStarEmpty() {
        if (levelUpDialog != null) {
            levelUpDialog.dismiss();
        }
        netService.cancelAll(this);
        getPresenter().detachView(false);
        if (topicPresenter != null) {
            topicPresenter.detachView(false);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * The raw count string is passed to NumberFormatUtils for display; showRoomState and bamboo
     * messages both call this.
     */
    public void setBamboos(String bamboos) {
        bambooView.setText(NumberFormatUtils.formatHeightWithSuffix(bamboos));
    }

    /**
     * The badge bitmap is looked up by the level's c_lv. If no bitmap comes back, the previous
     * background stays.
     */
    public void setLevelBadge(HostLevel level) {
        Bitmap levelBitmap = appContext.getAccountService().getLevelBitmap(level.c_lv);
        if (levelBitmap != null) {
            hostLevelView.setBackgroundDrawable(new BitmapDrawable(levelBitmap));
        }
    }

    /**
     * Does nothing until showRoomState has stored roomState.
     */
    private void refreshFansCount() {
        if (roomState != null) {
            fansCountView.setText(roomState.mInfoExtend.roomInfo.getFansTextFormat());
        }
    }

    /**
     * This method is empty. Calls from showRoomState and onLoginChanged have no effect unless a
     * subclass overrides it.
     */
    public void refreshHostState() {
    }

    /**
     * Rapid repeat taps are filtered by LiveRoomNavigator.isDoubleClick. A tap reports a
     * statistics event and opens the topic detail using the topic's group id and topic id.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            if (!LiveRoomNavigator.isDoubleClick()) {
                final Topic topic = (Topic) baseQuickAdapter.getItem(position);
                appContext.getStatisticService().reportEvent(appContext, "-1", "10205", "1", "");
                HostDynamicDetailActivity.start(getContext(), topic.groupid, topic.topicid);
            }
        }
    };

    /**
     * Dispatches child-view taps by view id. A position with no topic is ignored.
     */
    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            int id = view.getId();
            final Topic topic = topicAdapter.getItem(position);
            if (topic == null) {
                return;
            }

            switch (id) {
                // After the network and login checks, the like count is updated locally before the
                // server answers. For example, a liked topic with like_total 5 sends the alternate
                // op, drops to 4 and becomes unliked. The count never goes below zero.
                // onLikeResult only shows a toast on failure, so the local count stays as changed.
                case R.id.tv_topic_like_num:
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        ToastUtil.show(getContext(), R.string.fail_for_network_error);
                        return;
                    }

                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        TopicRequest likeRequest = new TopicRequest(topic.groupid, topic.topicid, topic.userinfo.rid, "triton");
                        if (topic.liked) {
                            topicPresenter.applyAltOp(likeRequest);
                            if (topic.like_total > 0) {
                                topic.like_total--;
                                topic.updateLikeTotalStr();
                            }
                        } else {
                            topicPresenter.applyOp(likeRequest);
                            topic.like_total++;
                            topic.updateLikeTotalStr();
                        }
                        topic.liked = !topic.liked;
                        TextView textViewLike = (TextView) view;
                        textViewLike.setText(topic.getLikeTotalStr());
                        textViewLike.setCompoundDrawablesWithIntrinsicBounds(topic.liked ?
                                R.drawable.campus_topic_item_liked : R.drawable.campus_topic_item_unlike, 0, 0, 0);
                    }
                    break;
                case R.id.iv_op:
                    showTopicActions(topic);
                    break;
                // Each of the nine grid cells opens the picture browser at its own index, from 0
                // to 8.
                case R.id.layout_feed_image0:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 0);
                    break;
                case R.id.layout_feed_image1:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 1);
                    break;
                case R.id.layout_feed_image2:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 2);
                    break;
                case R.id.layout_feed_image3:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 3);
                    break;
                case R.id.layout_feed_image4:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 4);
                    break;
                case R.id.layout_feed_image5:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 5);
                    break;
                case R.id.layout_feed_image6:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 6);
                    break;
                case R.id.layout_feed_image7:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 7);
                    break;
                case R.id.layout_feed_image8:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 8);
                    break;
                // The single-image cell reads the first picture, so pics must not be empty. A
                // video opens the H5 player with its URL; an image opens the browser at index 0.
                case R.id.iv_topic_image:
                    Topic.TopicImg img = topic.pics.get(0);
                    if (img.isVideo()) {
                        H5PlayerActivity.navToH5PlayerActivity((Activity) getContext(), "",
                                img.url, 1);
                    } else {
                        PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 0);
                    }
                    break;

            }
        }
    };

    /**
     * Builds a bottom sheet with exactly one action, either delete or report.
     */
    public void showTopicActions(final Topic topic) {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<BottomSheetDialog.ActionItem>();
        // Delete is offered only when the viewer's rid matches the topic's group id, which
        // showRoomState sets to the host rid. Everyone else gets a report action, which needs a
        // login first.
        if (String.valueOf(accountService.getUserInfo().rid).equals(topic.groupid)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_del, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the dialog when the activity is already finishing.
                    if (getContext() != null && !((Activity)getContext()).isFinishing()) {
                        deleteTopic((Activity) getContext(),
                                topic.userinfo.rid, topic.groupid, topic.topicid, topicPresenter);
                    }
                }
            }));
        } else {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_report, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        reportTopic((Activity) getContext(), String.valueOf(accountService.getUserInfo().rid), 
                            topic.groupid, topic.topicid, topicPresenter);
                    }
                }
            }));
        }
        BottomSheetDialog.show(getContext(), actionList);
    }

    /**
     * Shows a confirmation dialog and sends the report only when it is dismissed through the
     * continue button. Closing it any other way sends nothing. The request carries the group, the
     * topic and the reporting viewer's rid, and it is sent through the presenter's likeComment.
     */
    public static void reportTopic(Activity act, final String rid, final String groupId, final String topicId, final TopicOpPresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_report_title),
                resources.getString(R.string.dialog_campus_report_btn_yes),
                resources.getString(R.string.dialog_campus_report_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    ReportRequest req = new ReportRequest(groupId, topicId, "", rid, "");
                    presenter.likeComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Follows the same confirm-on-dismiss pattern as reportTopic. It builds a TopicOpRequest from
     * the topic author's rid with the fixed values "2" and "2", and sends it through sendComment.
     */
    public static void deleteTopic(Activity act, final String rid, final String groupId, final String topicId, final TopicOpPresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_topic_del_title),
                resources.getString(R.string.dialog_campus_topic_del_btn_yes),
                resources.getString(R.string.dialog_campus_topic_del_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    TopicOpRequest req = new TopicOpRequest(groupId, topicId, rid, "2", "2", "");
                    presenter.sendComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Attaches the room presenter to the given view and the topic presenter to this view. It
     * registers with EventBus only once, guarded by isRegistered. It must run before presenter
     * results or events are expected.
     */
    @Override
    public void attachView(WeekStarContract.ExtendedView view) {
        getPresenter().attachView(view);

        if (topicPresenter != null) {
            topicPresenter.attachView(this);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The first call makes the rank visible and installs its click handler; later calls only
     * update the text. Ranks above 999 are capped, so 1200 shows "排名:999+" and 42 shows "排名:42".
     */
    @Override
    public void showWeekStar(WeekStarRankInfo weekStarRankInfo) {
        if (weekStarRankView != null) {
            if (weekStarRankView.getVisibility() == View.GONE) {
                weekStarRankView.setVisibility(View.VISIBLE);
                weekStarRankView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weekStarClickListener != null) {
                            weekStarClickListener.onWeekStarClick();
                        }
                    }
                });
            }
            int star_rank = weekStarRankInfo.hostInfo.rank;
            String s1 = star_rank > 999 ? "999+" : String.valueOf(star_rank);
            weekStarRankView.setText("排名:" + s1);
        }

    }

    @Override
    public void setOnWeekStarTextViewClickListener(WeekStarClickListener onWeekStarTextViewClickListener) {
        this.weekStarClickListener = onWeekStarTextViewClickListener;
    }

    @Override
    public void setRoomExtendLayoutEventListener(RoomExtendLayout2.ExtendEventListener listener) {
        this.roomExtendListener = listener;
    }

    /**
     * Implemented by the owner that handles taps on the week-star rank text.
     */
    public interface WeekStarClickListener {
        void onWeekStarClick();
    }

    /**
     * When a listener exists and the room's star_rank is above zero, asks it to fetch rank data
     * for the host rid and category. It then starts the first topic load, but only once and only
     * after showRoomState.
     */
    @Override
    public void hideWeekStar() {
        if (roomExtendListener != null) {
            if (roomState != null && roomState.mInfoExtend.roomInfo.star_rank > 0) {
                CateDetailRequest rankRequest = new CateDetailRequest(roomState.mInfoExtend.hostInfo.rid, roomState.mInfoExtend.roomInfo.cate, 0);
                roomExtendListener.onRequestUpdated(rankRequest);
            }
        }

        if (roomState != null) {
            if (firstLoad) {
                loadTopics(true);
            }
        }
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        //nothing here
    }

    @Override
    public void showContent() {
        //nothing here
    }

    /**
     * A failed load only stops the spinner; the list and pageIndex are left unchanged.
     */
    @Override
    public void showLoadError(Throwable throwable, boolean pullToRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears firstLoad on every call. Passing true resets to page 1 and refreshes. Passing false
     * moves pageIndex, for example from 1 to 2, and loads page 2 before any result arrives.
     */
    public void loadTopics(boolean firstPageOrRefresh) {
        firstLoad = false;
        if (firstPageOrRefresh) {
            pageIndex = 1;
            topicPresenter.refresh(pageIndex);
        } else {
            pageIndex++;
            topicPresenter.loadMore(pageIndex);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadTopics(false);
    }

    /**
     * Stops the spinner, then replaces the data on the first page or appends it on later pages. A
     * non-empty page marks load-more as complete so more can be requested, while an empty or null
     * page ends paging.
     */
    @Override
    public void setListData(TopicItemsList data, boolean firstPage) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }

        if (firstPage) {
            if (null != data.getListData() && !data.getListData().isEmpty()) {
                topicAdapter.setNewData(data.getListData());
                postDynamicTips.setVisibility(View.GONE);
                dynamicTitleView.setVisibility(View.VISIBLE);
            } else {
                dynamicTitleView.setVisibility(View.GONE);
                topicAdapter.setNewData(null);
                if (accountService.getUserInfo().rid == roomState.mInfoExtend.hostInfo.rid) {
                    postDynamicTips.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (null != data.getListData()) {
                topicAdapter.addData(data.getListData());
            }
        }
        if (null != data.getListData() && data.getListData().size() > 0) {
            topicAdapter.loadMoreComplete();
        } else {
            topicAdapter.loadMoreEnd();
        }
    }

    /**
     * A success reloads page one and shows the delete-success message. A failure shows the server
     * message, or the network error when that message is empty.
     */
    @Override
    public void onRefreshResult(boolean success, String msg) {
        if (success) {
            loadTopics(true);
            ToastUtil.show(getContext(), R.string.delete_success);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getContext(), msg);
            } else {
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }
        }
    }

    /**
     * A success shows the report-success message. A failure follows the same message fallback as
     * onRefreshResult.
     */
    @Override
    public void onLoadMoreResult(boolean success, String msg) {
        if (success) {
            ToastUtil.show(getContext(), R.string.report_success);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getContext(), msg);
            } else {
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }
        }
    }

    @Override
    public void onSendResult(boolean success, String msg) {
        //nothing here
    }

    @Override
    public void onDeleteResult(boolean success, String msg) {
        //nothing here
    }

    /**
     * Only failures are reported, because the like count was already changed locally when tapped.
     */
    @Override
    public void onLikeResult(boolean success, String msg) {
        if (!success) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getContext(), msg);
            } else {
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }
        }
    }

    @Override
    public void onFollowResult(boolean success, String msg) {
        if (!success) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getContext(), msg);
            } else {
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }
        }
    }

    /**
     * A pull to refresh always reloads from page one.
     */
    @Override
    public void onRefresh() {
        loadTopics(true);
    }

    /**
     * EventBus calls these handlers on the main thread once attachView has registered this view.
     * Each handler ignores events for other hosts by comparing the event's id with hostRid.
     */
    public void onEventMainThread(UpdateTopicItemEvent event) {
        if (this.hostRid.equals(event.groupId)) {
            topicAdapter.updateTopic(event);
        }
    }

    /**
     * For this host, asks the listener to re-initialise the room, changes the local fan count by
     * one and redraws it, for example from 100 to 101 on follow.
     */
    public void onEventMainThread(RefreshHostFollowStatusEvent event) {
        if (this.hostRid.equals(event.hostId)) {
            if (liveRoomListener != null && roomState != null) {
                liveRoomListener.onRoomInitRequest();
                if (event.isFollow) {
                    roomState.mInfoExtend.roomInfo.plusFans(1L);
                } else {
                    roomState.mInfoExtend.roomInfo.subFans(1L);
                }
                refreshFansCount();
            }
        }
    }

    /**
     * Optionally scrolls back to the top before reloading the first page of topics.
     */
    public void onEventMainThread(RefreshHostDynamicEvent event) {
        if (hostRid.equals(event.groupId)) {
            if (event.needScrollToTop) {
                topicRecyclerView.scrollToPosition(0);
            }
            loadTopics(true);
        }
    }
}
