/*
 * Form for starting a fleet room check: the user types a room id, searches for its host,
 * optionally picks a gift and a duration, enters a target text and a danmu, then starts. The host
 * search and the gift fetch go through the FleetGiftPresenter. Results come back through
 * showUserInfo, showGiftList, showError and showResult, which update the views and the gift
 * fields. Any edit of the room id clears the host, the gift and the start button, and only a
 * successful host lookup enables that button again. Start hands all collected values to
 * CreateMoveConfirmActivity.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetUpdateEvent;
import com.pridatra.videoliveplatform.fleet.data.model.TimeSelectItem;
import com.pridatra.videoliveplatform.fleet.mvp.FleetGiftContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetInfoPresenter;
import com.pridatra.videoliveplatform.fleet.view.dialog.FleetGiftDialog;
import com.pridatra.videoliveplatform.fleet.view.activity.CreateMoveConfirmActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetSelectTimeAdapter;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.util.EditTextHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 车队新建查房界面
 */

public class CreateCheckRoomLayout extends MvpFrameLayout implements View.OnClickListener, FleetGiftContract.FleetGiftView {
    private View rootView;
    private EditText roomIdInput;                    //房间Id
    private TextView searchHostButton;                   //搜索主播按钮
    private ImageView hostAvatar;                    //主播头像
    private TextView hostNameText;                   //主播昵称
    private View giftSelectLayout;                   //礼物选择按钮
    private ImageView giftIcon;                    //点击礼物selectlayout更换新的图标
    private RecyclerView timeList;                   //时间选择列表
    private EditText roomInfoInput;                  //查房目标
    private EditText danmuInput;                     //弹幕
    private TextView startCheckButton;               //开始查房按钮

    /**
     * Shows timeOptions; the selection is kept in each TimeSelectItem's selected flag, not in the
     * adapter.
     */
    private FleetSelectTimeAdapter timeAdapter;

    /**
     * An empty string means no gift; set by a dialog pick, cleared on a room id change and on
     * detach, and passed on to the confirm activity.
     */
    private String giftId;                           //已选礼物的Id
    private String giftName;                         //已选礼物的名字
    private String groupId;                          //车队的id
    /**
     * setupTimeOptions turns these into TimeSelectItems with the first one selected; 15 is also
     * the fallback time in onClick.
     */
    int[] durations = {15, 30, 60};                  //时间段选择列表
    List<TimeSelectItem> timeOptions = new ArrayList<>();

    /**
     * Filled by showGiftList; while it is null, a gift click asks the presenter for the list
     * instead of opening the dialog.
     */
    private FleetGiftItemList giftList;               //主播可用的礼物列表，为null时点击先拉取礼物列表
    private boolean waitingForGift;                   //是否拉取礼物列表，默认false
    /**
     * Room id captured when the fetch is sent; showGiftList drops any response whose id no longer
     * matches the input.
     */
    private String giftRoomId;                        //拉取礼物列表时的房间号


    private FleetInfoEntity fleetInfo;
    private Context context;
    private AppServices pandaApp;
    private ImageService imageService;

    private long startTime;                           //布局创建时间

    public CreateCheckRoomLayout(Context context) {
        this(context, null);
    }

    public CreateCheckRoomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here, and initViews runs inside the constructor, so every view
     * exists before setGroupId or setFleetInfoEntity can be called.
     */
    public CreateCheckRoomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The application context must implement AppServices; the image service and the presenter
        // both come from it.
        pandaApp = ((AppServices) getContext().getApplicationContext());
        this.startTime = System.currentTimeMillis();
        imageService = pandaApp.getImageService();
        // Inflates into this frame; every findViewById below depends on this happening first.
        inflate(context, R.layout.layout_create_checkroom_move, this);
        roomIdInput = (EditText) findViewById(R.id.ed_checkroom_id);
        searchHostButton = (TextView) findViewById(R.id.btn_search_host);
        hostAvatar = (ImageView) findViewById(R.id.iv_host_avatar);
        giftIcon = (ImageView) findViewById(R.id.iv_fleet_gift);
        hostNameText = (TextView) findViewById(R.id.tv_host_name);
        giftSelectLayout = findViewById(R.id.ll_select_gift);
        rootView = findViewById(R.id.ll_rootview);
        timeList = (RecyclerView) findViewById(R.id.rl_time);
        roomInfoInput = (EditText) findViewById(R.id.ed_checkroominfo);
        danmuInput = (EditText) findViewById(R.id.ed_checkroom_dunmu);
        startCheckButton = (TextView) findViewById(R.id.btn_start_check);
        // Each text field gets the input filter and a length cap: 50 characters for the target, 20
        // for the danmu.
        EditTextHelper.applyInputFilter(roomInfoInput);
        //设置输入字数限制
        EditTextHelper.setMaxLength(roomInfoInput, 50);
        EditTextHelper.applyInputFilter(danmuInput);
        //设置输入字数限制
        EditTextHelper.setMaxLength(danmuInput, 20);
        searchHostButton.setOnClickListener(this);
        startCheckButton.setOnClickListener(this);
        giftSelectLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // Search is enabled once the room id is non-blank; start is enabled only in showUserInfo
        // after a host is found.
        searchHostButton.setEnabled(false);
        startCheckButton.setEnabled(false);
        timeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        timeAdapter = new FleetSelectTimeAdapter(R.layout.layout_fleet_select_time);
        timeList.setAdapter(timeAdapter);
        // timeAdapter must already be set, because setupTimeOptions hands the list to it.
        setupTimeOptions();

        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hideKeyboard();
                // Single selection: tapping position 2 leaves only the 60 item selected, and
                // notifyDataSetChanged redraws every row.
                for (int i = 0; i < timeOptions.size(); i++) {
                    if (i == position) {
                        timeOptions.get(i).setSelected(true);
                    } else {
                        timeOptions.get(i).setSelected(false);
                    }
                }
                timeAdapter.notifyDataSetChanged();
            }
        });
        bindInputListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public MvpPresenter createPresenter() {
        // The presenter is the FleetInfoPresenter built by newPresenter.
        return newPresenter();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 传递车队信息
     */
    public void setFleetInfoEntity(FleetInfoEntity fleetInfoEntity) {
        fleetInfo = fleetInfoEntity;
    }

    private void setupTimeOptions() {
        // Clearing first keeps repeated calls from adding duplicates; with {15, 30, 60} the result
        // is three items with only 15 selected.
        this.timeOptions.clear();
        for (int i = 0; i < durations.length; i++) {
            if (i == 0) {
                this.timeOptions.add(new TimeSelectItem(durations[i], true));
            } else {
                this.timeOptions.add(new TimeSelectItem(durations[i], false));
            }
        }
        //更新列表
        timeAdapter.setNewData(this.timeOptions);
    }

    /**
     * 房间号变化时重置数据：昵称清空，头像隐藏，已选礼物清空并恢复默认礼盒图标，
     * 并更新搜索按钮和开始查房按钮的状态
     */
    private void bindInputListeners() {
        roomIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit makes the earlier lookup stale: the host name is cleared, which also
                // blocks the gift click because that click checks the name. The avatar is hidden,
                // the cached gifts are dropped and the gift is reset.
                hostNameText.setText("");
                hostAvatar.setVisibility(View.GONE);
                giftList = null;
                waitingForGift = true;
                giftId = "";
                giftName = "";
                // Casting getContext() to Activity requires the layout to be hosted directly in an
                // Activity; an empty url loads the no-gift drawable.
                imageService.loadImage((Activity) getContext(), giftIcon, R.drawable.icon_fleet_nogift, "", false);
                resetStartButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty, so search is disabled with gray styling
                // and the start button is reset again.
                if (editable.toString().trim().length() > 0) {
                    //实时监测搜索按钮点击状态
                    searchHostButton.setEnabled(true);
                    searchHostButton.setTextColor(getResources().getColor(R.color.white));
                    searchHostButton.setBackgroundResource(R.drawable.bg_btn_fleet_check_room);
                } else {
                    searchHostButton.setEnabled(false);
                    searchHostButton.setTextColor(getResources().getColor(R.color.black_99));
                    searchHostButton.setBackgroundResource(R.drawable.bg_corner15_white_with_stroke);
                    //重置底部开始查房按钮
                    resetStartButton();
                }
            }
        });
    }

    /**
     * 重置开始查房按钮
     */
    private void resetStartButton() {
        // Only the enabled flag and the background change; the entered texts stay.
        startCheckButton.setEnabled(false);
        startCheckButton.setBackgroundResource(R.drawable.bg_corner22_gray_eeeeee);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including a tap on the root background, which has no case and ends
        // in default.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.btn_search_host:
                String mRoomid = roomIdInput.getText().toString().trim();
                // A blank id does nothing. The loading dialog shown here is dismissed by
                // showUserInfo or showError.
                if (!TextUtils.isEmpty(mRoomid)) {
                    //根据房间号获取主播信息
                    LoadingDialogHelper.showLoading((Activity) getContext());
                    ((FleetGiftContract.FleetGiftPresenter) getPresenter()).loadUserInfo(mRoomid);
                }
                break;
            case R.id.ll_select_gift:
                //显示选择礼物弹出层
                String hostName = hostNameText.getText().toString();
                // A non-empty host name stands for a finished, successful host lookup.
                if (TextUtils.isEmpty(hostName)) {
                    ToastUtil.showTop(context, this, "请先选择查房的房间", 3);
                } else {
                    // The first click fetches the list, and showGiftList opens the dialog when it
                    // arrives; later clicks reuse the cached list until the room id changes.
                    if (giftList == null) {
                        //字段标志，拉取成功后弹出对应下拉列表
                        waitingForGift = true;
                        giftRoomId = roomIdInput.getText().toString().trim();
                        ((FleetGiftContract.FleetGiftPresenter) getPresenter()).sendGift(giftRoomId);
                    } else {
                        showGiftDialog();
                    }
                }
                break;
            case R.id.btn_start_check:
                String mIdRoom = roomIdInput.getText().toString().trim();
                String mNickName = hostNameText.getText().toString();
                String mTarget = roomInfoInput.getText().toString().trim();
                // A blank target falls back to the hint string resource.
                if (TextUtils.isEmpty(roomInfoInput.getText().toString().trim())) {
                    mTarget = context.getString(R.string.fleet_hint_check_room_info);
                }
                // Stays 15 if nothing is selected; the loop keeps the last selected item, and
                // single selection leaves at most one.
                int time = 15;
                for (int i = 0; i < timeOptions.size(); i++) {
                    if (timeOptions.get(i).isSelected()) {
                        time = timeOptions.get(i).getTime();
                    }
                }
                String danmu = danmuInput.getText().toString().trim();
                // groupId and fleetInfo are whatever the setters stored, or null if they were
                // never called.
                CreateMoveConfirmActivity.start(getContext(), groupId, mIdRoom, mNickName, mTarget, fleetInfo, time, giftId, giftName, danmu);
                break;
            default:
                break;
        }
    }

    private void showGiftDialog() {
        // The dialog shows giftList.list itself, so the isSelect flags written below change the
        // cached list.
        FleetGiftDialog fleetGiftDialog = new FleetGiftDialog(context, giftList.list);
        fleetGiftDialog.setOnIconSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int position) {
                List<FleetGiftItemList.FleetGift> selectGiftList = giftList.list;
                // Marks only the tapped gift as selected and records its id and name.
                for (int i = 0; i < selectGiftList.size(); i++) {
                    if (i == position) {
                        selectGiftList.get(i).isSelect = true;
                        giftId = selectGiftList.get(i).gift_id;
                        giftName = selectGiftList.get(i).name;
                    } else {
                        selectGiftList.get(i).isSelect = false;
                    }
                }
                // Reloads the gift icon from the new selection.
                showSelectedGift(giftList);
            }
        });
        fleetGiftDialog.show();
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(context);
    }

    @Override
    public void showResult(boolean isSuccess, String errMsg, String memberNum) {
        // On success it posts FleetUpdateEvent(true) on the default EventBus; on failure it shows
        // errMsg, or the network error text when errMsg is empty.
        LoadingDialogHelper.dismissLoading(context);
        if (isSuccess) {
            EventBus.getDefault().post(new FleetUpdateEvent(true));
        } else {
            ToastUtil.showTop(context, this, TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.network_error_desc) : errMsg,
                    2);
        }
    }

    @Override
    public void showUserInfo(FleetItemInfo.UserinfoBean userinfoBean) {
        LoadingDialogHelper.dismissLoading(context);
        // A null user shows the search-failed toast and leaves the form unchanged.
        if (userinfoBean == null) {
            ToastUtil.showTop(context, this, getResources().getString(R.string.search_host_fail),
                    2);
        } else {
            // The only place that enables the start button; it shows the avatar and the host name
            // before doing so.
            hostAvatar.setVisibility(VISIBLE);
            imageService.loadImage((Activity) context, hostAvatar, R.drawable.ic_avatar_default,
                    userinfoBean.avatar, true);
            //concat name
            hostNameText.setText(userinfoBean.nickName);
            //button start check
            startCheckButton.setEnabled(true);
            startCheckButton.setBackgroundResource(R.drawable.bg_fleet_certain_move);
        }
    }

    @Override
    public void showError(String errorMsg) {
        LoadingDialogHelper.dismissLoading(context);
        ToastUtil.showTop(context, this, TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.search_host_fail) : errorMsg,
                2);
    }

    /**
     * Factory used by createPresenter; the result is cast back to FleetGiftPresenter at each call.
     */
    public FleetGiftContract.FleetGiftPresenter newPresenter() {
        return new FleetInfoPresenter(pandaApp);
    }

    /**
     * 拉取到礼物列表，弹出礼物对话框
     *
     * @param fleetGiftItemList the list of gifts
     */
    @Override
    public void showGiftList(FleetGiftItemList fleetGiftItemList) {
        // A list requested for another room id than the current one is ignored.
        if (!TextUtils.equals(giftRoomId, roomIdInput.getText().toString().trim())) {
            return;
        }
        // A null list while waiting shows the failure toast and leaves giftList null, so the next
        // gift click fetches again.
        if (waitingForGift && fleetGiftItemList == null) {
            ToastUtil.showTop(context, this, getResources().getString(R.string.fleet_get_gift_fail), 2);
        } else {
            giftList = fleetGiftItemList;
            showGiftDialog();
        }
    }

    private void showSelectedGift(FleetGiftItemList fleetGiftItemList) {
        // An empty list does nothing. A selected gift with an empty gift_id loads its icon over
        // the no-gift placeholder; any other selected gift uses the default gift placeholder.
        if (giftList != null && giftList.list.size() > 0) {
            List<FleetGiftItemList.FleetGift> selectGiftList = fleetGiftItemList.list;
            for (int i = 0; i < selectGiftList.size(); i++) {
                if (selectGiftList.get(i).isSelect) {
                    giftId = selectGiftList.get(i).gift_id;
                    giftName = selectGiftList.get(i).name;
                    if (TextUtils.isEmpty(giftId)) {
                        imageService.loadImage((Activity) context, giftIcon, R.drawable.icon_fleet_nogift,
                                selectGiftList.get(i).icon, false);
                    } else {
                        imageService.loadImage((Activity) context, giftIcon, R.drawable.icon_fleet_default_gift,
                                selectGiftList.get(i).icon, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses loading, then drops the cached gifts and the selection and resets the icon, so
        // a reattached layout starts with no gift; the host name and the inputs are kept.
        LoadingDialogHelper.dismissLoading(context);
        super.onDetachedFromWindow();
        giftList = null;
        giftId = "";
        giftName = "";
        giftIcon.setImageResource(R.drawable.icon_fleet_nogift);
        waitingForGift = false;
    }
}
