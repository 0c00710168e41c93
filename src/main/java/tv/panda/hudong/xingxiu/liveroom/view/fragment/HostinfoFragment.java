/*
 * Host profile panel for a live room: avatar, room id, height, fan count, name, signature, anchor
 * level progress, follow button, private-message entry, and hour and week rank entries. Injection
 * in onCreate supplies the HostInfoLoader. setRoomBaseInfo and each visible hint ask the loader
 * for host data, and the result comes back through showHostInfo. A visible hint also checks follow
 * status and requests rank entry data. Event bus messages, received between attach and detach,
 * update the height, the follow state and the message dot; rank entry clicks post navigation
 * events to the bus.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.card.HostClickChatEvent;
import tv.panda.hudong.library.biz.hourrank.HourRankGoFragmentEvent;
import tv.panda.hudong.library.biz.hourrank_new.HourRankEntranceLayoutNew;
import tv.panda.hudong.library.biz.hourrank_new.HourRankEntrancePresenter;
import tv.panda.hudong.library.biz.weekrank.WeekRankEntranceLayout;
import tv.panda.hudong.library.biz.weekrank.WeekRankEntrancePresenter;
import tv.panda.hudong.library.biz.weekrank.WeekRankGoFragmentEvent;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerHostinfoComponent;
import tv.panda.hudong.xingxiu.liveroom.di.module.LiveRoomViewModule;
import tv.panda.hudong.xingxiu.liveroom.presenter.FollowController;
import tv.panda.hudong.xingxiu.liveroom.presenter.HostInfoLoader;
import tv.panda.hudong.xingxiu.liveroom.state.ToggleState;
import tv.panda.hudong.xingxiu.liveroom.view.HostInfoView;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatListActivity;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.callback.FragmentCallback;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HostinfoFragment extends BaseFragment implements HostInfoView {
    /**
     * Injected by DaggerHostinfoComponent in onCreate. The module receives this fragment as the
     * HostInfoView.
     */
    @Inject
    HostInfoLoader roomPresenter;

    /**
     * Set only when the hosting activity implements FragmentCallback, and cleared on detach.
     */
    private FragmentCallback hostActionListener;

    private View rootView;

    //主播等级
    private ImageView levelIconView;
    private TextView levelMaxView;
    private TextView curExpView;
    /**
     * The bubble's original background, restored before each repositioning so that an arrow
     * background from an earlier run does not remain.
     */
    private Drawable curExpDefaultBg;
    private ProgressBar levelProgressBar;

    // 上半部分
    private ImageView avatarView;
    private TextView heightView;
    private ImageView sixinDot;
    private TextView roomIdView;
    private TextView fansView;
    private TextView nameView;
    private TextView signatureView;
    private ImageButton followButton;
    private WeekRankEntranceLayout weekRankEntrance;                                  //周贡献冠军


    private RoomBaseInfo roomBaseInfo;

    private FollowController followPresenter;

    private HourRankEntranceLayoutNew hourRankEntrance;
    /**
     * Read only when the view is first built, so setShowWeekRank must be called before
     * onCreateView to take effect.
     */
    private boolean showWeekRank;//是否显示周贡献榜入口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerHostinfoComponent.builder()
                .liveRoomViewModule(new LiveRoomViewModule(this))
                .build().inject(this);

        followPresenter = new FollowController(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later onCreateView calls, so the lookups and
        // listeners are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xx_fragment_hostinfo, container, false);

            //头像初始化
            avatarView = (ImageView) rootView.findViewById(R.id.host_avatar_iv);
            //私信气泡
            sixinDot = (ImageView) rootView.findViewById(R.id.host_sixin_dot);
            sixinDot.setVisibility(View.GONE);
            roomIdView = (TextView) rootView.findViewById(R.id.host_roomid_tv);
            //高度
            heightView = (TextView) rootView.findViewById(R.id.host_height_tv);
            fansView = (TextView) rootView.findViewById(R.id.host_fans_tv);
            nameView = (TextView) rootView.findViewById(R.id.live_panel_host_name_tv);

            signatureView = (TextView) rootView.findViewById(R.id.host_signature_tv);
            levelIconView = (ImageView) rootView.findViewById(R.id.host_level_tv);
            levelMaxView = (TextView) rootView.findViewById(R.id.host_levelmax_tv);
            curExpView = (TextView) rootView.findViewById(R.id.host_cur_exp);
            curExpDefaultBg = curExpView.getBackground();
            levelProgressBar = (ProgressBar) rootView.findViewById(R.id.host_level_pb);

            followButton = (ImageButton) rootView.findViewById(R.id.host_follow_btn);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state mirrors the follow state (see setFollowed), so a selected
                    // button means unfollow. The dot type is 3 for unfollow and 2 for follow.
                    if (v.isSelected()) {
                        DotUtil.dot(getContext(), "xxzbj0009", 3);
                        followPresenter.unfollow(getContext(), getRoomXid(), getHostRid());
                    } else {
                        DotUtil.dot(getContext(), "xxzbj0009", 2);
                        followPresenter.follow(getContext(), getRoomXid(), getHostRid());
                    }
                }
            });
            //主播页私信位置点击事件
            rootView.findViewById(R.id.sixin_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DotUtil.dot(getContext(), "xxzbj0012", 0);
                    openChatList();
                    // The dot is hidden whether the chat list opened or a login was started
                    // instead.
                    sixinDot.setVisibility(View.GONE);
                }
            });
            // Base info set before the view existed did not start a load, because setRoomBaseInfo
            // checks rootView. Calling it again now starts the load.
            if (roomBaseInfo != null) {
                this.setRoomBaseInfo(this.roomBaseInfo);
            }

            hourRankEntrance = (HourRankEntranceLayoutNew) rootView.findViewById(R.id.layout_hour_rank_entrance);
            hourRankEntrance.setOnClickListener(this::onHourRankClick);

            //周贡献榜入口
            weekRankEntrance = (WeekRankEntranceLayout) rootView.findViewById(R.id.layout_week_rank_entrance);
            // The host rid is read from the base info at this moment, so it is null if none has
            // been set yet.
            weekRankEntrance.setHostid(getHostRid());

            if (showWeekRank) {
                weekRankEntrance.setVisibility(View.VISIBLE);
                weekRankEntrance.setOnClickListener(this::onWeekRankClick);
            } else {
                weekRankEntrance.setVisibility(View.GONE);
            }
        }
        return rootView;

    }

    private void onHourRankClick(View v) {
        postHourRankGoEvent();
    }

    private void onWeekRankClick(View v) {
        postWeekRankGoEvent();
    }


    /**
     * The rank entries only post navigation events on the bus and do not act here.
     */
    private void postHourRankGoEvent() {
        XYEventBus.getEventBus().post(new HourRankGoFragmentEvent());
    }

    private void postWeekRankGoEvent() {
        XYEventBus.getEventBus().post(new WeekRankGoFragmentEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, host info, follow status and rank data are fetched
        // again. The rank presenters are created for each call and not kept.
        if (isVisibleToUser) {
            if (roomPresenter != null) {
                roomPresenter.loadHostInfo(getRoomXid());
            }
            if (followPresenter != null) {
                followPresenter.checkFollowStatus(getHostRid());
            }
            if (hourRankEntrance != null) {
                // The hour rank presenter needs the application object cast to AppServices.
                AppServices application = (AppServices) getContext().getApplicationContext();
                HourRankEntrancePresenter presenter = new HourRankEntrancePresenter(hourRankEntrance, application);
                presenter.requestData(getHostRid(), "1");
            }
            // Week data is requested only when showWeekRank made the entry visible.
            if (weekRankEntrance != null && weekRankEntrance.getVisibility() == View.VISIBLE) {
                WeekRankEntrancePresenter presenter = new WeekRankEntrancePresenter();
                presenter.setView(weekRankEntrance);
                presenter.requestData(getHostRid(), 1);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentCallback) {
            hostActionListener = (FragmentCallback) context;
        }

        XYEventBus.getEventBus().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        hostActionListener = null;

        XYEventBus.getEventBus().unregister(this);
    }

    public void setRoomBaseInfo(RoomBaseInfo info) {
        roomBaseInfo = info;
        // Before the view exists only the field is stored, and onCreateView repeats this call.
        if (rootView != null) {
            if (roomPresenter != null) {
                roomPresenter.loadHostInfo(getRoomXid());
            }
        }
    }

    public void setShowWeekRank(boolean showWeekRank) {
        this.showWeekRank = showWeekRank;
    }

    @Override
    public void showHostInfo(HostInfo info) {
        if (info != null) {
            String avata = info.getAvatar();
            ImageHelper.loadCircleImage(this.avatarView,
                    R.drawable.xy_user_info_host_default_avatar,
                    R.drawable.xy_user_info_host_default_avatar, avata);
            roomIdView.setText(getString(R.string.xx_live_room_id_txt, info.getXid()));
            String bambooHeight = CommonUtil.getBambooHeight(info.getHeight());
            heightView.setText(getString(R.string.xx_live_room_height_txt, bambooHeight));
            fansView.setText(getString(R.string.xx_live_room_fans_txt, info.getFansnum()));
            nameView.setText(info.getNickName());
            String signature = info.getSignature();
            // An empty signature is replaced by the default text.
            if (TextUtils.isEmpty(signature)) {
                signature = "这个主播很懒~";
            }
            signatureView.setText(signature);
            UserLevelController.loadAnchorLevel(levelIconView, info.getRoomlevelicon(), info.getRoomlevel());
            try {
                // For example, levelmin 100, levelmax 300 and exp 250 give a range of 200,
                // progress of 150 and 75 percent. The bubble then shows 150 and the max label
                // shows 200. Non-numeric values, or levelmax equal to levelmin (division by zero),
                // throw an exception, and the catch skips the rest of the level display.
                long levelMin = Long.valueOf(info.getLevelmin());
                long levelMax = Long.valueOf(info.getLevelmax());
                long curExpLong = Long.valueOf(info.getExp());
                long curLevelexpCount = levelMax - levelMin;
                long curExpCount = curExpLong - levelMin;
                int percent = (int) (curExpCount * 100 / curLevelexpCount);
                updateLevelProgress(percent, 100);
                levelMaxView.setText(String.valueOf(levelMax - levelMin));
                curExpView.setText(String.valueOf(curExpLong - levelMin));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onEventMainThread(BambooGiftMsgEvent event) {
        // Only a non-null body for this room's xid is parsed into a bamboo message, whose height
        // then replaces the displayed one.
        String body = event.getMsgBody(this.getRoomXid());
        if (body != null) {
            XYMsg<XYMsg.BambooMsg> msg = (XYMsg<XYMsg.BambooMsg>)
                    GsonUtil.fromJson(body, new TypeToken<XYMsg<XYMsg.BambooMsg>>() {
                    }.getType());

            if (msg != null) {
                if (msg.data != null) {
                    String bambooHeight = CommonUtil.getBambooHeight(msg.data.height);
                    heightView.setText(getString(R.string.xx_live_room_height_txt, bambooHeight));
                }
            }
        }
    }

    /**
     * 按经验进度定位经验气泡，超出左右边界时改用对应箭头的背景
     */
    private void updateLevelProgress(final int curExp, final int maxExp) {
        levelProgressBar.setMax(maxExp);
        levelProgressBar.setProgress(curExp);
        // Delayed 500 ms so the bar and bubble have been laid out and getWidth returns their real
        // sizes instead of zero.
        levelProgressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int imageWith = PxUtil.dip2px(levelProgressBar.getContext(), 15);//箭头图片宽度
                int totalWidth = levelProgressBar.getWidth();//进度条宽度
                int innerWidth = curExpView.getWidth();//气泡对话框宽度
                int leftDx = PxUtil.dip2px(levelProgressBar.getContext(), 14);//整个头部布局的的左边距
                // The pixel position of the current progress along the bar.
                int left = (int) (totalWidth / (float) maxExp * curExp);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) curExpView.getLayoutParams();
                // Centres the bubble on that point, shifted by the header margin. For example, a
                // 400 px bar at 50 percent, a 100 px bubble and a 28 px leftDx give left 200 and a
                // margin of 178.
                int resMargin = left + leftDx - (int) (innerWidth * 0.5);

                curExpView.setBackgroundDrawable(curExpDefaultBg);
                // Beyond the right limit, the bubble is moved to end near the point and gets the
                // right-arrow background.
                if (resMargin > ((totalWidth - innerWidth) + leftDx * 2)) {
                    resMargin = (int) (left + leftDx - innerWidth + imageWith * 0.5f);
                    curExpView.setBackgroundResource(R.drawable.xx_host_tab_level_pop_right_arrow);

                }
                // Beyond the left edge, the bubble starts near the point and gets the left-arrow
                // background. This check runs after the right one, so a bubble that fails both
                // ends up with the left arrow.
                if (resMargin < 0) {
                    resMargin = (int) (left + leftDx - (imageWith * 0.5f));
                    curExpView.setBackgroundResource(R.drawable.xx_host_tab_level_pop_left_arrow);
                }
                params.leftMargin = resMargin;
                params.rightMargin = -innerWidth;
                curExpView.setLayoutParams(params);
            }
        }, 500);
    }

    private void setFollowed(boolean followed) {
        // Selected means followed, and the click listener reads this to choose between follow and
        // unfollow.
        followButton.setSelected(followed);
    }

    /**
     * FollowHostEvent and FollowHostHdEvent use 1 for followed, while ToggleState carries a
     * boolean.
     */
    public void onEventMainThread(FollowHostEvent info) {
        setFollowed(info.getFollow() == 1);
    }

    public void onEventMainThread(ToggleState state) {
        setFollowed(state.isEnabled());
    }

    public void onEventMainThread(FollowHostHdEvent event) {
        setFollowed(event.getFollow() == 1);
    }

    /**
     * Returns null when the base info or its room info is missing.
     */
    private String getRoomXid() {
        String ret = null;
        if (roomBaseInfo != null) {
            RoomInfo info = roomBaseInfo.getRoominfo();
            if (info != null) {
                ret = info.getXid();
            }
        }
        return ret;
    }

    /**
     * Returns null when the base info or its host info is missing.
     */
    private String getHostRid() {
        String ret = null;
        if (roomBaseInfo != null) {
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (hostInfo != null) {
                ret = hostInfo.getRid();
            }
        }
        return ret;
    }

    private void openChatList() {
        AppServices application = (AppServices) getContext().getApplicationContext();
        PlayerService service = application.getAccountService();
        if (service != null) {
            // A logged-in user gets the chat list, with the room base info as an extra. Anyone
            // else is sent to login, and nothing here opens the chat list afterwards.
            if (service.isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ChatListActivity.class);
                intent.putExtra("room", roomBaseInfo);
                startActivity(intent);
            } else {
                service.login(getContext());
            }
        }
    }

    public final void onEventMainThread(CommonMessageEvent event) {
        // A null event maps to -1, which matches no command.
        int cmd = event != null ? event.getCmd() : -1;
        // 2902: 收到新私信
        if (cmd == 2902) {
            sixinDot.setVisibility(View.VISIBLE);
        }
    }

    public final void onEventMainThread(HostClickChatEvent event) {
        if (event != null) {
            openChatList();
        }
    }
}
