/*
 * Renders an in-room activity overlay with four parts: a PK host list for sending gifts, a
 * three-level punishment energy bar, a free-gift task entry with a countdown, and a lazily
 * inflated lottery layout. Data arrives two ways. EatKingPresenter loads it on room entry and
 * calls the EatKingView setters. Room danmu messages either trigger a fresh load or patch the
 * cached models directly. Each setter or patch stores the model in a field and calls a refresh
 * method that rebuilds that part's views from the cached state. A main-thread Handler drives the
 * task countdown, and its callbacks are cleared on detach.
 */
package com.pridatra.videoliveplatform.pgc.eatking2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.data.model.LottePoolsInfo;
import com.pridatra.videoliveplatform.pgc.common.data.model.PropSendData;
import com.pridatra.videoliveplatform.pgc.common.model.message.LotteEvent;
import com.pridatra.videoliveplatform.pgc.common.view.GiftSendPopup;
import com.pridatra.videoliveplatform.pgc.common.view.LotteLayout;
import com.pridatra.videoliveplatform.pgc.eatking2.adapter.EatKingHostAdapter;
import com.pridatra.videoliveplatform.pgc.eatking2.contract.EatKingContract;
import com.pridatra.videoliveplatform.pgc.eatking2.data.api.request.RoomRequest;
import com.pridatra.videoliveplatform.pgc.eatking2.data.model.AcquireTaskInfo;
import com.pridatra.videoliveplatform.pgc.eatking2.data.model.FreeTaskList;
import com.pridatra.videoliveplatform.pgc.eatking2.data.model.HostList;
import com.pridatra.videoliveplatform.pgc.eatking2.data.model.PkInfo;
import com.pridatra.videoliveplatform.pgc.eatking2.data.model.PunishEnergyList;
import com.pridatra.videoliveplatform.pgc.eatking2.data.model.TaskFinishInfo;
import com.pridatra.videoliveplatform.pgc.eatking2.model.message.ContributionUpdateMsg;
import com.pridatra.videoliveplatform.pgc.eatking2.model.message.EatKingRefreshMsg;
import com.pridatra.videoliveplatform.pgc.eatking2.presenter.EatKingPresenter;
import com.pridatra.videoliveplatform.room.contract.ActivitiesContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.adapter.RecyclerBaseAdapter;
import tv.panda.uikit.adapter.listener.ItemChildClickListener;
import tv.panda.utils.DimenUtil;
import tv.panda.utils.NumberFormatUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Caches the latest server models (hosts, PK scores, punish energy, free tasks) so incremental
 * messages can be checked against them before the UI is redrawn.
 */
public class EatKingActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, EatKingContract.EatKingView {

    private Context context;
    private AppContext appContext;
    /**
     * Created on the constructing thread, normally the main thread, so the countdown runnable can
     * update views directly.
     */
    private Handler handler = new Handler();

    //抽奖
    private LotteLayout lotteLayout;
    /**
     * Lottery id from the most recent start event. Pool and winner updates are applied only when
     * their id matches it, ignoring case. It starts empty.
     */
    private String lotteRoomId = "";

    //PK
    private ImageView hostSwitchButton;
    private RecyclerView hostListView;
    private EatKingHostAdapter hostListAdapter;
    private HostList hostListInfo;
    private PkInfo pkInfo;
    private ItemChildClickListener hostItemClickListener;

    //惩罚
    private FrameLayout punishEnergyLayout;
    private LinearLayout userLabelLayout1;
    private TextView userLabel1;
    private LinearLayout userLabelLayout2;
    private TextView userLabel2;
    private LinearLayout userLabelLayout3;
    private TextView userLabel3;
    private ImageView energyProgress;
    private ImageView energyProgressLight;
    private ImageView punishSlotIcon1;
    private ImageView punishSlotIcon2;
    private ImageView punishSlotIcon3;
    private PunishEnergyList punishEnergyInfo;
    /**
     * Only firstGift of this list is read, as the gift offered and sent from the host popup.
     */
    private GiftListData pkGiftList;//用于送礼
    /**
     * Only firstGift is read. It replaces the PK gift for single sends while the free-gift count
     * is above zero.
     */
    private GiftListData freeGiftList;//用于送礼

    //任务
    private FrameLayout freeTaskLayout;
    private TextView taskLabel;
    private ImageView freeTaskNum;
    private FreeTaskList freeTaskInfo;
    /**
     * Wall-clock start of the current task countdown. It is reset each time refreshFreeTask finds
     * a task with status "0".
     */
    private long taskStartTime = 0;
    /**
     * Countdown length in milliseconds, taken from the task duration in seconds.
     */
    private long taskCountdownMillis = 0;
    /**
     * Id of the task the entry currently stands for. onClick and the countdown runnable use it to
     * call the presenter.
     */
    private String freeTaskId = "";


    private GiftSendPopup giftPopup;//礼物弹层

    /**
     * Widths in dp of the three bar segments, one per punishment level. They add up to 441 dp, the
     * full bar width.
     */
    private final float[] punishSegmentWidths = {144.5f, 143, 153.5f}; //进度条分段
    /**
     * Inset in dp at the bar's start. Only the first segment loses and then regains it.
     */
    private final int punishStartPadding = 9;
    private final int punishRightPadding = 12;



    /**
     * Delegates to createRoomPresenter, so both paths produce the same EatKingPresenter that
     * getPresenter casts back.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    @Override
    public ActivitiesContract.RoomPresenterContract createRoomPresenter() {
        return new EatKingPresenter(getContext(), appContext);
    }

    @Override
    public EatKingPresenter getPresenter() {
        return (EatKingPresenter) super.getPresenter();
    }

    public EatKingActivitiesControlLayout(Context context) {
        super(context);
    }

    public EatKingActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EatKingActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_eatking;
    }


    /**
     * The item listener must be built before addOnItemTouchListener is called, or a null listener
     * would be registered. The host list and its toggle button start hidden until host and PK data
     * both arrive.
     */
    @Override
    public void initView(@LayoutRes int viewId) {
        super.initView(viewId);
        context = getContext();
        appContext = (AppContext) context.getApplicationContext();

        initHostItemListener();
        inflate(getContext(), viewId, this);

        hostSwitchButton = findViewById(R.id.host_switch_btn);
        hostSwitchButton.setOnClickListener(this);

        hostListView = findViewById(R.id.rv_list);
        setHostListAndBtnVisible(false);
        hostListView.setLayoutManager(new LinearLayoutManager(getContext()));
        hostListAdapter = new EatKingHostAdapter(context, appContext);
        hostListView.setAdapter(hostListAdapter);
        hostListView.addOnItemTouchListener(hostItemClickListener);

        freeTaskLayout = findViewById(R.id.free_task_layout);
        freeTaskLayout.setOnClickListener(this);
        taskLabel = findViewById(R.id.task_label);
        freeTaskNum = findViewById(R.id.free_task_num);

        punishEnergyLayout = findViewById(R.id.punish_energy_layout);
        userLabelLayout1 = findViewById(R.id.user_label_layout1);
        userLabelLayout2 = findViewById(R.id.user_label_layout2);
        userLabelLayout3 = findViewById(R.id.user_label_layout3);
        userLabel1 = findViewById(R.id.user_label1);
        userLabel2 = findViewById(R.id.user_label2);
        userLabel3 = findViewById(R.id.user_label3);
        userLabelLayout1.setOnClickListener(this);
        userLabelLayout2.setOnClickListener(this);
        userLabelLayout3.setOnClickListener(this);
        energyProgress = findViewById(R.id.energy_progress);
        energyProgressLight = findViewById(R.id.energy_progress_light);
        punishSlotIcon1 = findViewById(R.id.slont_icon1);
        punishSlotIcon2 = findViewById(R.id.slont_icon2);
        punishSlotIcon3 = findViewById(R.id.slont_icon3);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Clears every pending Handler callback, which stops the countdown from rescheduling itself,
     * and closes any open gift popup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        dismissGiftPopup();
    }

    /**
     * Loads only the data not yet cached, so re-entry or refresh does not re-request parts that
     * already arrived. Hosts and PK info are loaded together through requestRoomData.
     */
    @Override
    public void onEnterRoomState(EnterRoomState roomInfo, boolean isRelogin, boolean isRefresh) {
        super.onEnterRoomState(roomInfo, isRelogin, isRefresh);

        if (hostListInfo == null) {
            //需要先加载数据
            requestRoomData();
        }
        if (punishEnergyInfo == null && roomEventListener != null) {
            //加载惩罚进度详细
            getPresenter().loadPunishEnergy(new RoomRequest(roomEventListener.getRoomId(), ""));
        }
        if (freeTaskInfo == null) {
            //加载免费任务
            getPresenter().loadFreeTaskList();
        }
    }

    /**
     * Hiding the overlay also closes the gift popup, so it cannot float over the non-fullscreen
     * player.
     */
    @Override
    public void onFullscreenChanged(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            dismissGiftPopup();
        }
    }

    @Override
    public void showDanmu(DMMessage msg) {
        super.showDanmu(msg);
        handleRoomMessage(msg);
    }


    public void setPKGiftList(GiftListData giftList) {
        this.pkGiftList = giftList;
    }

    public void setFreeGiftList(GiftListData giftList) {
        this.freeGiftList = giftList;
    }

    /**
     * Sets the free-gift count to zero and redraws the task entry. When the count is zero and no
     * task is pending, the entry hides. Nothing happens before the task list has loaded.
     */
    public void resetFreeGiftCount() {
        if (freeTaskInfo != null) {
            freeTaskInfo.freeGiftCount = 0;
            refreshFreeTask();
        }
    }

    /**
     * Accepts only a non-negative integer string. For example, "2" sets the count and shows the
     * number-2 badge. Text that does not parse falls back to -1 and is ignored, as is an empty
     * string.
     */
    public void setFreeGiftCount(String nums) {
        if (!TextUtils.isEmpty(nums) && freeTaskInfo != null) {
            int lnum = NumberFormatUtil.parseInt(nums, -1);
            if (lnum > -1) {
                freeTaskInfo.freeGiftCount = lnum;
                refreshFreeTask();
            }
        }
    }

    /**
     * Only a login triggers a reload. A logout leaves the cached task list as it is.
     */
    public void refreshOnLogin(boolean isLogin) {
        if (isLogin) {
            getPresenter().loadFreeTaskList();
        }
    }


    //region 消息处理
    private boolean handleRoomMessage(DMMessage message) {
        boolean isHandled = false;
        // Type 2004 carries no new values. It only names which model to reload, with its refresh
        // key.
        if (5 == message.basicType && isMessageForCurrentRoom(message)) {
            if (2004 == message.type) {
                //PK或惩罚数据变更
                EatKingRefreshMsg pk_change = (EatKingRefreshMsg) message.content.data;
                if (pk_change != null && roomEventListener != null) {
                    String roomid = roomEventListener.getRoomId();
                    if ("pk".equals(pk_change.type)) {
                        getPresenter().loadPkInfo(new RoomRequest(roomid, pk_change.refreshKey));
                    } else if ("energy".equals(pk_change.type)) {
                        getPresenter().loadPunishEnergy(new RoomRequest(roomid, pk_change.refreshKey));
                    }
                }
                isHandled = true;
            } else if (1320 == message.type) {
                //主播贡献值更新
                ContributionUpdateMsg pk_change = (ContributionUpdateMsg) message.content.data;
                // Scores only move upward. For example, a cached "120" is replaced by "150" but
                // not by "100". A score that does not parse becomes -1 and never wins. Only the
                // first host with a matching id is checked.
                if (pk_change != null && pkInfo != null) {
                    for (PkInfo.HostScore item : pkInfo.hostScores) {
                        if (item.hostId.equals(pk_change.hostId)) {
                            long new_value = NumberFormatUtil.parseLong(pk_change.score, -1L);
                            long old_value = NumberFormatUtil.parseLong(item.score, -1L);
                            if (new_value > old_value) {
                                item.score = pk_change.score;
                                // Passing false keeps the host list open or closed as the user
                                // last toggled it.
                                refreshHostList(false);
                            }
                            break;
                        }
                    }
                }
                isHandled = true;
            } else if (1322 == message.type) {
                //惩罚能量更新
                String energy_value = (String) message.content.data;
                // Uses the same rule as scores: the energy is replaced and the bar redrawn only
                // when the parsed value rises.
                if (punishEnergyInfo != null) {
                    long new_energy = NumberFormatUtil.parseLong(energy_value, -1L);
                    long old_energy = NumberFormatUtil.parseLong(punishEnergyInfo.energy, -1L);
                    if (new_energy > old_energy) {
                        punishEnergyInfo.energy = energy_value;
                        refreshPunishEnergy();
                    }
                }
                isHandled = true;
            } else if (2005 == message.type) {
                //抽奖流程
                LotteEvent lotte_data = (LotteEvent) message.content.data;
                if (lotte_data != null) {
                    // A start event records its lottery id and shows the layout. Later pool and
                    // winner events for a different id, or arriving while the layout is hidden,
                    // are dropped. An end event hides the layout whatever its id.
                    if (LotteEvent.STATE_START.equals(lotte_data.state)) {
                        lotteRoomId = lotte_data.lotteId;
                        showLotteLayout();
                    } else if (LotteEvent.STATE_POOLS_UPDATE.equals(lotte_data.state)) {
                        if (lotteRoomId.equalsIgnoreCase(lotte_data.lotteId) && lotteLayout != null && lotteLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(lotte_data.lotteId)) {
                            // The loaded pools return through setLottePoolsList.
                            getPresenter().loadLottePools(lotte_data.lotteId);
                        }
                    } else if (LotteEvent.STATE_WINNERS.equals(lotte_data.state)) {
                        if (lotteRoomId.equalsIgnoreCase(lotte_data.lotteId) && lotteLayout != null && lotteLayout.getVisibility() == View.VISIBLE && lotte_data.winners.size() > 0) {
                            //更新中奖名单
                            lotteLayout.setWinnerList(lotte_data.winners);
                            lotteLayout.showWinners();
                        }
                    } else if (LotteEvent.STATE_END.equals(lotte_data.state)) {
                        //hide
                        hideLotteLayout();
                    }
                }
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Compares room ids ignoring case.
     */
    private boolean isMessageForCurrentRoom(DMMessage message) {
        return message.content.target.roomId.equalsIgnoreCase(roomEventListener.getRoomId());
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Each of the three labels opens a tip with the detail of the level at its index. This
        // only happens when that level exists and its detail is not empty.
        if (v.getId() == R.id.user_label_layout1) {
            if (punishEnergyInfo != null && punishEnergyInfo.levels.size() > 0 && !TextUtils.isEmpty(punishEnergyInfo.levels.get(0).detail)) {
                PunishTipPopup window = new PunishTipPopup(userLabelLayout1, getContext());
                window.show(punishEnergyInfo.levels.get(0).detail);
            }
        } else if (v.getId() == R.id.user_label_layout2) {
            if (punishEnergyInfo != null && punishEnergyInfo.levels.size() > 1 && !TextUtils.isEmpty(punishEnergyInfo.levels.get(1).detail)) {
                PunishTipPopup window = new PunishTipPopup(userLabelLayout2, getContext());
                window.show(punishEnergyInfo.levels.get(1).detail);
            }
        } else if (v.getId() == R.id.user_label_layout3) {
            if (punishEnergyInfo != null && punishEnergyInfo.levels.size() > 2 && !TextUtils.isEmpty(punishEnergyInfo.levels.get(2).detail)) {
                PunishTipPopup window = new PunishTipPopup(userLabelLayout3, getContext());
                window.show(punishEnergyInfo.levels.get(2).detail);
            }
        } else if (v.getId() == R.id.free_task_layout) {
            // Tapping the entry advances the task the entry shows. A status "0" task is finished
            // only once its countdown has run out, so earlier taps do nothing. A status "1" task
            // is acquired.
            if (!account.isLogin()) {
                ToastUtil.showToast(getContext(), R.string.live_notify_please_login);
            } else if (!TextUtils.isEmpty(freeTaskId) && freeTaskInfo != null) {
                //领取任务
                for (FreeTaskList.Task item : freeTaskInfo.tasks) {
                    if (freeTaskId.equals(item.id)) {
                        if (item.status.equals("0")) {
                            //可以完成
                            if (System.currentTimeMillis() - taskStartTime > taskCountdownMillis) {
                                getPresenter().finishTask(freeTaskId);
                            }
                        } else if (item.status.equals("1")) {
                            //可以领取
                            getPresenter().acquireTask(freeTaskId);
                        }
                        break;
                    }
                }
            }
        } else if (v.getId() == R.id.host_switch_btn) {
            // Toggles only the list. The icon shows the close image while the list is visible and
            // the open image otherwise.
            int visible = hostListView.getVisibility();
            hostListView.setVisibility(visible == VISIBLE ? GONE : VISIBLE);
            hostSwitchButton.setImageResource(hostListView.getVisibility() == VISIBLE ? R.drawable.eatking2_host_switch_close : R.drawable.eatking2_host_switch_open);
        }
    }


    /**
     * Hiding both the list and the button also dismisses the gift popup opened from the list.
     */
    public void setHostListAndBtnVisible(boolean visible) {
        if (visible) {
            hostListView.setVisibility(VISIBLE);
            setHostBtnVisible(true);
        } else {
            hostListView.setVisibility(GONE);
            setHostBtnVisible(false);
            dismissGiftPopup();
        }
    }

    /**
     * The icon is chosen from the list's current visibility, so callers set the list visibility
     * first.
     */
    private void setHostBtnVisible(boolean visible) {
        hostSwitchButton.setVisibility(visible ? VISIBLE : GONE);
        hostSwitchButton.setImageResource(hostListView.getVisibility() == VISIBLE ? R.drawable.eatking2_host_switch_close : R.drawable.eatking2_host_switch_open);
    }

    private void initHostItemListener() {
        hostItemClickListener = new ItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerBaseAdapter adapter, View view, int position) {
                if (view.getId() == R.id.host_item_layout) {
                    // Guards the position against the full host list, and the adapter holds at
                    // most its first three entries. The popup gets that host's id and nickname.
                    if (hostListInfo != null && hostListInfo.hosts != null && position < hostListInfo.hosts.size()) {
                        //送礼物给对应的人
                        showGiftPopup(hostListInfo.hosts.get(position).hostId, hostListInfo.hosts.get(position).nickName);
                    }
                }
            }
        };
    }

    /**
     * Loads hosts and PK info together. refreshHostList draws nothing until both have arrived,
     * whatever order they return in.
     */
    private void requestRoomData() {
        if (roomEventListener != null) {
            String roomid = roomEventListener.getRoomId();
            //请求房间主播列表
            getPresenter().loadHostList(roomid);

            //请求PK数据
            getPresenter().loadPkInfo(new RoomRequest(roomid, ""));
        }
    }

    /**
     * Passing true lets fresh data make the list and button visible again.
     */
    @Override
    public void setHostList(HostList list) {
        hostListInfo = list;
        refreshHostList(true);
    }

    @Override
    public void setPkInfo(PkInfo pkInfo) {
        this.pkInfo = pkInfo;
        refreshHostList(true);
    }

    /**
     * Only a non-empty user pool list is passed on. A null result or an empty list leaves the
     * layout's previous pools.
     */
    @Override
    public void setLottePoolsList(LottePoolsInfo info) {
        if (info != null) {
            if (lotteLayout != null) {
                if (info.userPools.size() > 0) {
                    lotteLayout.setUserPoolsList(info.userPools);
                }
            }
        }
    }

    /**
     * 刷新惩罚值列表及UI
     */
    @Override
    public void setPunishEnergyList(PunishEnergyList list) {
        punishEnergyInfo = list;
        refreshPunishEnergy();
    }

    @Override
    public void setFreeTaskList(FreeTaskList list) {
        freeTaskInfo = list;
        refreshFreeTask();
    }

    /**
     * Updates only the matching task's status. It does not redraw, so the entry shows the new
     * state at the next refreshFreeTask.
     */
    @Override
    public void setTaskFinishInfo(TaskFinishInfo info) {
        if (freeTaskInfo != null && info != null) {
            for (FreeTaskList.Task item : freeTaskInfo.tasks) {
                if (item.id.equals(info.taskId)) {
                    item.status = info.status;
                    break;
                }
            }
        }
    }

    /**
     * Copies the acquired task's status and the server's free-gift count, then redraws, which may
     * move the entry on to the next pending task.
     */
    @Override
    public void setAcquireTaskInfo(AcquireTaskInfo info) {
        if (freeTaskInfo != null && info != null) {
            for (FreeTaskList.Task item : freeTaskInfo.tasks) {
                if (item.id.equals(info.taskId)) {
                    item.status = info.status;
                    freeTaskInfo.freeGiftCount = info.freeGiftCount;
                    refreshFreeTask();
                    break;
                }
            }
        }
    }

    /**
     * Shows the entry with its default label without touching the cached task state.
     */
    @Override
    public void showFreeTaskEntry() {
        taskLabel.setText("领巴豆");
        taskLabel.setTextColor(context.getResources().getColor(R.color.white));
        freeTaskLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Draws nothing until host list, PK info and adapter all exist. At most the first three hosts
     * are shown, and only while the PK status is "1". Any other status hides the list and button.
     */
    private void refreshHostList(boolean showHostBtnOrNot) {
        if (hostListInfo == null || pkInfo == null || hostListAdapter == null) {
            return;
        }
        int size = Math.min(hostListInfo.hosts.size(), 3);
        if (size > 0 && "1".equalsIgnoreCase(pkInfo.status)) {
            hostListAdapter.setPkInfo(pkInfo);
            hostListAdapter.setHosts(hostListInfo.hosts.subList(0, size));

            if (showHostBtnOrNot) {
                hostListView.setVisibility(View.VISIBLE);
                setHostBtnVisible(true);
            }
        } else {
            setHostListAndBtnVisible(false);
        }
    }

    /**
     * Ticks once a second. While time remains, it shows the remaining time as mm:ss in UTC so no
     * offset is added. For example, 90,000 ms remaining shows 01:30. After that it shows the
     * claimable label and stops rescheduling. If a task id exists and the user is logged in, it
     * tells the presenter the countdown finished.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long timestamp = System.currentTimeMillis();
            long elipse = timestamp - taskStartTime;
            if (elipse <= taskCountdownMillis) {
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String hms = format.format(taskCountdownMillis - elipse);

                if (taskLabel != null) {
                    taskLabel.setText(hms);
                }
                //继续记录
                handler.postDelayed(countdownRunnable, 1000l);
            } else {
                if (taskLabel != null) {
                    taskLabel.setText("可领取");
                }
                //恢复可领取提示
                if (!TextUtils.isEmpty(freeTaskId) && account.isLogin()) {
                    getPresenter().onTaskCountdownFinished(freeTaskId);
                }
            }
            taskLabel.setTextColor(context.getResources().getColor(R.color.white));
        }
    };

    /**
     * Needs exactly three non-null levels. Fewer or more hides the bar. If a level is null, the
     * views keep their previous state.
     */
    private void refreshPunishEnergy() {
        if(punishEnergyInfo != null && punishEnergyInfo.levels.size() == 3) {
            if(punishEnergyInfo.levels.get(0) != null && punishEnergyInfo.levels.get(1) != null && punishEnergyInfo.levels.get(2) != null) {
                userLabel1.setText(punishEnergyInfo.levels.get(0).name);
                userLabel2.setText(punishEnergyInfo.levels.get(1).name);
                userLabel3.setText(punishEnergyInfo.levels.get(2).name);
                long energy = NumberFormatUtil.parseLong(punishEnergyInfo.energy, -1L);
                long[] bomb_list = new long[punishEnergyInfo.levels.size()];
                boolean invalidate_list = false;
                int energy_in_list_index = 0;
                int energy_light_index = 0;
                // energy_in_list_index counts thresholds strictly exceeded and picks the segment
                // being filled. energy_light_index counts thresholds reached and lights the slots.
                // For example, thresholds 100, 200 and 300 with energy 100 give index 0 and light
                // 1.
                for (int i=0; i < punishEnergyInfo.levels.size(); i++) {
                    bomb_list[i] = NumberFormatUtil.parseLong(punishEnergyInfo.levels.get(i).threshold, -1L);
                    if(energy > bomb_list[i]) {
                        energy_in_list_index = i + 1;
                    }
                    if(energy >= bomb_list[i]) {
                        energy_light_index = i + 1;
                    }
                    // A threshold that does not parse becomes -1, which marks the whole list
                    // invalid and hides the bar.
                    if(bomb_list[i] < 0) {
                        invalidate_list = true;
                    }
                }
                if(energy < 0 || invalidate_list) {
                    punishEnergyLayout.setVisibility(View.GONE);
                } else {
                    float punish_total_width_in_dp = 0;
                    for (float item: punishSegmentWidths){
                        punish_total_width_in_dp+=item;
                    }
                    int punish_total_width_in_pixel = DimenUtil.dp2px(context, punish_total_width_in_dp);
                    FrameLayout.LayoutParams progress_lp = (FrameLayout.LayoutParams) energyProgress.getLayoutParams();
                    // Fills whole earlier segments, then a share of the current one. For example,
                    // thresholds 100, 200 and 300 with energy 150 give index 1. Segment 0 adds 144
                    // dp, since the sum is truncated to an int. Then 50/100 of 143 adds 71.5, for
                    // 215 dp. With energy 50, index 0 fills 50/100 of 135.5, which is 67 dp, plus
                    // the 9 dp inset, for 76 dp.
                    if(energy_in_list_index < punishEnergyInfo.levels.size()) {
                        int width_total = 0;
                        for (int i = 0; i < energy_in_list_index; i++) {
                            width_total = (int) (width_total + punishSegmentWidths[i]);
                        }
                        long energy_in_item = energy_in_list_index > 0 ? (energy - bomb_list[energy_in_list_index-1]) : energy;
                        long segmentSize = energy_in_list_index > 0 ? (bomb_list[energy_in_list_index] - bomb_list[energy_in_list_index - 1]) : bomb_list[energy_in_list_index];
                        float bomb_width = punishSegmentWidths[energy_in_list_index];
                        if (energy_in_list_index == 0) {
                            bomb_width -= punishStartPadding;
                        }
                        width_total = (int) (width_total + (float) energy_in_item / segmentSize * bomb_width);
                        if(energy_in_list_index == 0) {
                            width_total += punishStartPadding;
                        }
                        progress_lp.width = DimenUtil.dp2px(getContext(), width_total);
                    } else {
                        progress_lp.width = punish_total_width_in_pixel;
                    }
                    energyProgress.setLayoutParams(progress_lp);
                    FrameLayout.LayoutParams progress_light_lp = (FrameLayout.LayoutParams) energyProgressLight.getLayoutParams();
                    int light_width = context.getResources().getDimensionPixelSize(R.dimen.eatking_punish_light_width);
                    int light_right_padding = DimenUtil.dp2px(getContext(), 12);
                    int punish_start_padding = DimenUtil.dp2px(getContext(), punishStartPadding);
                    // Places the highlight a right padding and its own width before the bar's end.
                    // The bar end is capped at 1.5 insets short of the full width. The highlight
                    // is shown only if its margin is at least one inset, which keeps it off short
                    // bars.
                    progress_light_lp.leftMargin = Math.min(progress_lp.width, punish_total_width_in_pixel-(int)(punish_start_padding * 1.5)) - light_right_padding - light_width;
                    energyProgressLight.setVisibility(progress_light_lp.leftMargin >= punish_start_padding ? View.VISIBLE : View.GONE);
                    energyProgressLight.setLayoutParams(progress_light_lp);

                    punishSlotIcon1.setImageResource(energy_light_index>0 ? R.drawable.eatking2_punish_slot_1_on : R.drawable.eatking2_punish_slot_1_off);
                    punishSlotIcon2.setImageResource(energy_light_index>1 ? R.drawable.eatking2_punish_slot_2_on : R.drawable.eatking2_punish_slot_2_off);
                    punishSlotIcon3.setImageResource(energy_light_index>2 ? R.drawable.eatking2_punish_slot_3_on : R.drawable.eatking2_punish_slot_3_off);


                    // The bar is shown only for states "1" and "2", even when the values are
                    // valid.
                    boolean show = "1".equals(punishEnergyInfo.state) || "2".equals(punishEnergyInfo.state);
                    punishEnergyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }else{
            punishEnergyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first task, in list order, with status "0" (counting down) or "1" (claimable) as
     * the entry's task. Each call with a status "0" task restarts its countdown from the full
     * duration. For example, duration "300" gives 300,000 ms.
     */
    private void refreshFreeTask() {
        if (freeTaskInfo != null) {
            int i = 0;
            for (; i < freeTaskInfo.tasks.size(); i++) {
                FreeTaskList.Task item = freeTaskInfo.tasks.get(i);
                if (item.status.equals("0")) {
                    taskStartTime = System.currentTimeMillis();
                    taskCountdownMillis = NumberFormatUtil.parseInt(item.duration, 0) * 1000;
                    freeTaskId = item.id;
                    handler.removeCallbacks(countdownRunnable);
                    handler.post(countdownRunnable);
                    break;
                } else if (item.status.equals("1")) {
                    taskLabel.setText("可领取");
                    taskLabel.setTextColor(context.getResources().getColor(R.color.white));
                    freeTaskId = item.id;
                    break;
                }
            }

            // When no task is pending and no free gifts remain, the entry hides. If gifts remain,
            // it stays visible with the already-claimed label.
            if (i >= freeTaskInfo.tasks.size() && freeTaskInfo.freeGiftCount == 0){
                freeTaskLayout.setVisibility(View.GONE);
                return;
            }

            if (i >= freeTaskInfo.tasks.size()) {
                taskLabel.setText("已领取");
                taskLabel.setTextColor(Color.parseColor("#112388"));
            }

            // Badge images exist only for counts 1 to 3. Any other count hides the badge.
            if (freeTaskInfo.freeGiftCount == 1) {
                freeTaskNum.setImageResource(R.drawable.eatking2_free_gift_num1);
                freeTaskNum.setVisibility(View.VISIBLE);
            } else if (freeTaskInfo.freeGiftCount == 2){
                freeTaskNum.setImageResource(R.drawable.eatking2_free_gift_num2);
                freeTaskNum.setVisibility(View.VISIBLE);
            } else if (freeTaskInfo.freeGiftCount == 3){
                freeTaskNum.setImageResource(R.drawable.eatking2_free_gift_num3);
                freeTaskNum.setVisibility(View.VISIBLE);
            } else  {
                freeTaskNum.setVisibility(View.GONE);
            }
            freeTaskLayout.setVisibility(View.VISIBLE);
        } else {
            freeTaskLayout.setVisibility(View.GONE);
        }
    }


    //region 礼物弹层
    private void showGiftPopup(String pid, String name){
        if (!account.isLogin()) {
            ToastUtil.showToast(getContext(), R.string.live_notify_please_login);
        } else if(getVisibility() == View.VISIBLE){
            if(pkGiftList != null && pkGiftList.gifts != null && pkGiftList.gifts.size() != 0) {
                // dismissGiftPopup clears the field, so a new popup is built on every call and its
                // callback captures the current host id.
                dismissGiftPopup();
                if (giftPopup == null) {
                    giftPopup = new GiftSendPopup(EatKingActivitiesControlLayout.this, getContext(), new GiftSendPopup.Callback() {
                        @Override
                        public void onSendGift(String gid, String roomId, String num, String price) {
                            if (pkGiftList != null && roomEventListener != null) {
                                PropSendData.PropRequest propData = new PropSendData.PropRequest();
                                propData.fromActivity = true;
                                propData.targetId = pid;
                                propData.gid = pkGiftList.firstGift.gid;
                                propData.androidCount = NumberFormatUtil.parseInt(num, 1);
                                propData.gprice = pkGiftList.firstGift.gprice;

                                // A single send switches to the free gift when one is configured
                                // and the free-gift count is above zero. Larger counts always send
                                // the PK gift.
                                if (propData.androidCount == 1 && freeGiftList != null && !TextUtils.isEmpty(freeGiftList.firstGift.gid) && freeTaskInfo != null && freeTaskInfo.freeGiftCount > 0) {
                                    propData.gid = freeGiftList.firstGift.gid;
                                    propData.gprice = freeGiftList.firstGift.gprice;
                                    propData.isFreeGift = true;
                                }
                                roomEventListener.sendProp(propData, true);
                            }
                        }

                        @Override
                        public void onClose() {
                            dismissGiftPopup();
                        }
                    });
                    // Clearing the field on dismiss keeps later dismissGiftPopup calls from acting
                    // on a popup that is already closed.
                    giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            giftPopup = null;
                        }
                    });
                }
                giftPopup.show(pid, name, pkGiftList.firstGift);
                giftPopup.setTips("支持嘉宾", freeGiftList != null ? freeGiftList.firstGift.desc : "");
            } else{
                ToastUtil.showToast(getContext(), R.string.pgc_network_failed);
            }
        }
    }

    private void dismissGiftPopup() {
        if(giftPopup != null) {
            giftPopup.dismiss();
            giftPopup = null;
        }
    }
    //endregion

    //region 抽奖
    private void showLotteLayout() {
        // A ViewStub can be inflated only once, so the inflated layout is kept and reused on later
        // start events.
        if (lotteLayout == null) {
            lotteLayout = (LotteLayout) ((ViewStub) findViewById(R.id.layout_lotte_viewstub)).inflate();
        }
        lotteLayout.setVisibility(View.VISIBLE);
    }

    private void hideLotteLayout() {
        if (lotteLayout != null) {
            lotteLayout.setVisibility(GONE);
        }
    }
    //endregion
}
