/*
 * Builds the form for a multi-winner giveaway: the winner count, a prize (a virtual one from a
 * list or a typed custom one), an entry threshold with an optional fan level, a condition and a
 * duration. Each row opens a selector through welfareView, and the callback writes the chosen
 * value into fields such as prizeId, selectedType, conditionId, levelId, time and levelSelected.
 * submit checks the form and shows a confirm dialog; only a confirmed dismissal builds a
 * WelfareBean from those fields and passes it to welfareView.submitWelfare. A keyboard listener
 * hides the commit button while the keyboard is open and applies any typed custom prize when it
 * closes. reset restores the defaults, and outside callers feed prizes, conditions and welfare
 * info, then updateVisibility decides which prize rows show.
 */
package tv.panda.live.panda.welfare.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import tv.panda.live.biz.welfare.WelfareBiz.MallPrizeBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfareInfoBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicBean;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.WelfareCommitDialog;
import tv.panda.live.panda.welfare.bean.WelfareBean;
import tv.panda.live.util.KeyboardVisibilityListener;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.view.BaseFragment;
import tv.panda.stream.LiveStreamManager;

/**
 * - 包含：自定义礼物、虚拟礼物、抽奖门槛、抽奖条件、抽奖时间
 * - 主要功能：列表选择（虚拟礼物、抽奖门槛、抽奖条件、抽奖时间），
 * - 编辑操作支持切换键盘（在弹出键盘时，不显示提交按钮，否则显示）
 */

public class MultiPersonWelfareFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener, KeyboardVisibilityListener.OnKeyboardShowListener {
    /**
     * Host that shows selectors and the switch page and receives the finished bean. It is set only
     * by newInstance, so the fragment must be created that way before any click reaches it.
     */
    WelfareView welfareView;                //福利容器
    EditText winnerNumsEdit;                //中奖人数编辑框
    private TextView prizeNumsText;         //奖品数量文本框
    private RelativeLayout customLayout;    //自定义礼物容器
    private TextView customTipsText;        //自定义礼物提示文本框
    TextView virtualPrizeText;              //虚拟礼物展示条
    EditText prizeEdit;                     //自定义礼物编辑框
    private TextView customSwitchText;      //自定义礼物切换文本框
    private RelativeLayout virtualPrizeLayout;  //虚拟礼物容器
    TextView conditionText;                 //抽奖条件文本框
    TextView timeText;                      //抽奖时间文本框
    private CheckBox standardCheckBox;      //福利标准按钮
    private CheckBox ruleCheckBox;          //福利规则按钮
    private Button commitButton;            //提交按钮
    private Drawable arrowWhiteDrawable;    //白箭头
    Drawable arrowGreenDrawable;            //绿箭头

    /**
     * Read only by updateVisibility, where null hides the custom prize row.
     */
    private WelfareInfoBean welfareInfo; //福利信息

    private View rootView;      //根布局
    RelativeLayout thresholdLevelLayout;
    TextView thresholdConditionText;
    TextView thresholdLevelText;
    private View prizeDivider;  //礼物分割线
    private View editIcon;
    /**
     * Added to the root view's tree observer in onCreateView and removed in onDestroyView.
     */
    private KeyboardVisibilityListener keyboardObserver;        //键盘监听

    //所有观众
    final WelfarePublicBean allAudienceBean = new WelfarePublicBean("所有观众", true, 0L, 0, null, 0);
    //1级
    private final WelfarePublicBean level1Bean = new WelfarePublicBean("1级", true, 0L, 1, null, 0);
    //60分钟时长
    private final WelfarePublicBean sixtyMinuteBean = new WelfarePublicBean("60分钟", true, 60 * 60L, 0, null, 0);

    /**
     * Rebuilt by setVirtualPrizes. When it is empty, updateVisibility hides the virtual prize row.
     */
    private final List<WelfarePublicBean> virtualPrizes = new ArrayList<>();     //虚拟礼物列表
    /**
     * Holds copies made by setConditions. updateCondition picks its first entry not named "弹幕抽奖"
     * as the default.
     */
    private final List<WelfarePublicBean> conditions = new ArrayList<>();        //抽奖条件列表
    /**
     * allAudienceBean must be declared above this initializer, because field initializers run in
     * text order. onThresholdSelected compares by identity against that same instance.
     */
    private final List<WelfarePublicBean> thresholds = new ArrayList<WelfarePublicBean>() {{
        add(allAudienceBean);
        add(new WelfarePublicBean("拥有粉丝勋章", false, 0L, 0, null, 0));
    }};

    /**
     * Built once, when the fragment is constructed. For example, a selected index of 4 gives
     * maxLevel 5 and levels 1 to 4; an index of 0 gives an empty list. Level 1 reuses level1Bean
     * so that reset can mark it selected.
     */
    private final List<WelfarePublicBean> thresholdLevels = new ArrayList<WelfarePublicBean>() {{
        final int maxLevel = LiveStreamManager.getInstance().getSelectedIndex() + 1;       //最高等级
        for (int i = 1; i < maxLevel; i++) {
            if (i == level1Bean.fanLevel)
                add(level1Bean);
            else
                add(new WelfarePublicBean(i + "级", false, 0L, i, null, 0));
        }
    }};

    /**
     * Durations are in seconds, so "2小时" is 2*60*60 = 7200. The 60-minute entry is the shared
     * sixtyMinuteBean, which lets reset reselect it.
     */
    private final List<WelfarePublicBean> times = new ArrayList<WelfarePublicBean>() {{
        add(new WelfarePublicBean("5分钟", false, 5 * 60L, 0, null, 0));
        add(new WelfarePublicBean("15分钟", false, 15 * 60L, 0, null, 0));
        add(new WelfarePublicBean("30分钟", false, 30 * 60L, 0, null, 0));
        add(sixtyMinuteBean);
        add(new WelfarePublicBean("2小时", false, 2 * 60 * 60L, 0, null, 0));
        add(new WelfarePublicBean("6小时", false, 6 * 60 * 60L, 0, null, 0));
        add(new WelfarePublicBean("12小时", false, 12 * 60 * 60L, 0, null, 0));
        add(new WelfarePublicBean("24小时", false, 24 * 60 * 60L, 0, null, 0));
    }};

    /**
     * True when the threshold is anything other than all audience. It decides whether levelId or
     * "0" goes into the submitted fanLevel.
     */
    boolean levelSelected = false;
    /**
     * 0 after reset, 1 after a virtual prize is picked, 2 after a custom prize is applied. It is
     * sent as the prizeType string.
     */
    int selectedType;                   //礼物类型
    /**
     * Holds the goodsId of a virtual prize or the trimmed typed text of a custom one. It is an
     * empty string after reset, and submit refuses null or empty.
     */
    String prizeId;                     //礼物id
    String conditionId;                 //条件id
    /**
     * Fan level as a string. reset sets it to "1" from level1Bean, and it keeps the last choice
     * while the level row is hidden.
     */
    String levelId;
    /**
     * Duration in seconds. The default is 3600, from sixtyMinuteBean.
     */
    long time = sixtyMinuteBean.welfareTime;   //时长

    /**
     * 重置列表的选中状态
     */
    private static void clearSelection(List<WelfarePublicBean> list) {
        if (list != null) {
            for (WelfarePublicBean bean : list)
                bean.selected = false;
        }
    }

    /**
     * The only place welfareView is assigned.
     */
    public static MultiPersonWelfareFragment newInstance(WelfareView welfareView) {
        MultiPersonWelfareFragment fragment = new MultiPersonWelfareFragment();
        fragment.welfareView = welfareView;
        return fragment;
    }

    /**
     * Binds the views, wires the listeners, prepares the arrow drawables, registers the keyboard
     * observer and then calls reset. rootView has to be assigned before reset runs, because reset
     * returns early while it is null.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pl_libpanda_layout_welfare_multi_person_view, container, false);

        winnerNumsEdit = (EditText) v.findViewById(R.id.et_multi_person_welfare_winner_nums);
        prizeNumsText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_prize_nums);
        customLayout = (RelativeLayout) v.findViewById(R.id.rl_multi_person_welfare_custom);
        customTipsText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_custom_tips);
        customSwitchText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_custom_switch);
        prizeEdit = (EditText) v.findViewById(R.id.edit_multi_person_welfare_prize);
        editIcon = v.findViewById(R.id.view_multi_person_welfare_custom_switch_edit_icon);
        virtualPrizeLayout = (RelativeLayout) v.findViewById(R.id.rl_multi_person_welfare_virtual_prize);
        virtualPrizeText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_virtual_prize);
        prizeDivider = v.findViewById(R.id.view_multi_person_welfare_prize_divider);

        v.findViewById(R.id.rl_multi_person_welfare_threshold).setOnClickListener(this);
        thresholdConditionText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_threshold_condition);
        thresholdLevelLayout = (RelativeLayout) v.findViewById(R.id.rl_multi_person_welfare_threshold_level);
        thresholdLevelText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_threshold_level);
        v.findViewById(R.id.rl_multi_person_welfare_condition).setOnClickListener(this);
        conditionText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_condition);
        timeText = (TextView) v.findViewById(R.id.tv_multi_person_welfare_time);

        RelativeLayout standardRl = (RelativeLayout) v.findViewById(R.id.rl_welfare_standard);
        standardCheckBox = (CheckBox) v.findViewById(R.id.cb_welfare_standard);
        ruleCheckBox = (CheckBox) v.findViewById(R.id.cb_welfare_explain);
        commitButton = (Button) v.findViewById(R.id.btn_multi_person_welfare_commit);

        winnerNumsEdit.setOnEditorActionListener(this);
        prizeEdit.setOnEditorActionListener(this);
        prizeEdit.setOnTouchListener(this);

        virtualPrizeLayout.setOnClickListener(this);
        v.findViewById(R.id.rl_multi_person_welfare_time).setOnClickListener(this);
        // The WithIntrinsicBounds variant sizes the drawable itself. The arrows below are given
        // bounds by hand because setCompoundDrawables uses whatever bounds the drawable already
        // has.
        timeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.pl_libpanda_ic_arrow_white), null);
        standardRl.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        customSwitchText.setOnClickListener(this);
        thresholdLevelLayout.setOnClickListener(this);

        // Without these setBounds calls the drawables would keep empty bounds when passed to
        // setCompoundDrawables in reset, onVirtualPrizeSelected and applyCustomPrize.
        arrowWhiteDrawable = ContextCompat.getDrawable(mActivity, R.drawable.pl_libpanda_ic_arrow_white);
        if (arrowWhiteDrawable != null)
            arrowWhiteDrawable.setBounds(0, 0, arrowWhiteDrawable.getIntrinsicWidth(), arrowWhiteDrawable.getIntrinsicHeight());
        arrowGreenDrawable = ContextCompat.getDrawable(mActivity, R.drawable.pl_libpanda_ic_arrow_green);
        if (arrowGreenDrawable != null)
            arrowGreenDrawable.setBounds(0, 0, arrowGreenDrawable.getIntrinsicWidth(), arrowGreenDrawable.getIntrinsicHeight());

        // Requires the host context to be an Activity, or the cast throws.
        keyboardObserver = new KeyboardVisibilityListener((Activity) getContext());
        v.getViewTreeObserver().addOnGlobalLayoutListener(keyboardObserver);
        keyboardObserver.setKeyboardShowListener(this);

        // Copies every edit of the winner count verbatim into prizeNumsText.
        winnerNumsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                prizeNumsText.setText(editable.toString());
            }
        });

        //获取焦点时光标移到末尾
        winnerNumsEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                winnerNumsEdit.setSelection(winnerNumsEdit.getText().toString().length());
        });

        // Must precede reset, because reset and updateVisibility both bail out while rootView is
        // null.
        rootView = v;
        reset();
        return v;
    }

    @Override
    public void onDestroyView() {
        // The view is still attached here, so its observer is the window's observer that holds
        // the listener.
        if (rootView != null && rootView.getViewTreeObserver() != null && keyboardObserver != null)
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardObserver);
        super.onDestroyView();
    }

    /**
     * For the winner count, a null key event (an IME action) or the Enter key hides the keyboard
     * and consumes the action. For the custom prize, Done or IME_NULL also applies the typed
     * prize. Anything else returns false, so default handling continues.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        final int id = textView.getId();
        if (id == R.id.et_multi_person_welfare_winner_nums) {
            if (keyEvent == null) {
                KeyboardUtil.hideKeyboard(rootView);
                return true;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtil.hideKeyboard(rootView);
                return true;
            }
        } else if (id == R.id.edit_multi_person_welfare_prize) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                KeyboardUtil.hideKeyboard(rootView);
                applyCustomPrize();
                return true;
            }
        }
        return false;
    }

    /**
     * Each selector row passes a title, its backing list and a callback that stores the pick. The
     * keyboard is hidden after every branch, including submit and unknown ids.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.rl_multi_person_welfare_virtual_prize) {
            welfareView.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_virtual_prize), virtualPrizes, this::onVirtualPrizeSelected);
        } else if (id == R.id.rl_multi_person_welfare_time) {
            welfareView.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_time), times, this::onTimeSelected);
        } else if (id == R.id.rl_multi_person_welfare_condition) {
            welfareView.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_condition), conditions, this::onConditionSelected);
        } else if (id == R.id.rl_welfare_standard) {
            welfareView.resetViews();
        } else if (id == R.id.btn_multi_person_welfare_commit) {
            submit();
        } else if (id == R.id.tv_multi_person_welfare_custom_switch) {
            welfareView.showSwitchPage();
        } else if (id == R.id.rl_multi_person_welfare_threshold) {
            welfareView.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_threshold), thresholds, this::onThresholdSelected);
        } else if (id == R.id.rl_multi_person_welfare_threshold_level) {
            welfareView.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_threshold_level), thresholdLevels, this::onThresholdLevelSelected);
        }

        KeyboardUtil.hideKeyboard(rootView);       //关闭键盘
    }

    /**
     * 选中虚拟礼物
     */
    private void onVirtualPrizeSelected(WelfarePublicBean bean) {
        selectedType = 1;
        prizeId = bean.prizeId;
        prizeEdit.setText("");
        prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        virtualPrizeText.setText(bean.name);
        virtualPrizeText.setTextColor(Color.parseColor("#1CD39B"));
        virtualPrizeText.setCompoundDrawables(null, null, arrowGreenDrawable, null);
    }

    /**
     * 选中抽奖时间
     */
    private void onTimeSelected(WelfarePublicBean bean) {
        timeText.setText(bean.name);
        time = bean.welfareTime;
    }

    /**
     * 选中抽奖条件
     */
    private void onConditionSelected(WelfarePublicBean bean) {
        conditionId = bean.prizeId;
        conditionText.setText(bean.name);
    }

    /**
     * 选中抽奖门槛，非所有观众时显示等级选择
     */
    private void onThresholdSelected(WelfarePublicBean bean) {
        thresholdConditionText.setText(bean.name);
        if (allAudienceBean == bean) {
            thresholdLevelLayout.setVisibility(View.GONE);
            levelSelected = false;
        } else {
            levelSelected = true;
            thresholdLevelLayout.setVisibility(View.VISIBLE);
        }
        updateCondition();
    }

    /**
     * 选中门槛等级
     */
    private void onThresholdLevelSelected(WelfarePublicBean bean) {
        // For example, a bean with fanLevel 3 stores "3".
        levelId = "" + bean.fanLevel;
        thresholdLevelText.setText(String.format(mActivity.getString(R.string.pl_libpanda_welfare_threshold_level_text_format),
                bean.name));
    }

    /**
     * The checks run in a fixed order: the winner count must be 2 to 100, then both checkboxes
     * must be ticked, then any pending custom text is applied, then a prize is required. Empty or
     * non-numeric input parses to 0 and is rejected, and "101" fails too. The count is
     * re-serialised from the int, so "007" is sent as "7".
     */
    private void submit() {
        final String numStr = winnerNumsEdit.getText().toString();
        int nums = 0;
        try {
            nums = Integer.parseInt(numStr);
        } catch (NumberFormatException ignored) {
        }
        if (nums < 2 || nums > 100) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_winner_person_size);
            return;
        }
        final String giftNum = String.valueOf(nums);
        if (!standardCheckBox.isChecked()) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_select_welfare_standard);
            return;
        } else if (!ruleCheckBox.isChecked()) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_select_welfare_rule);
            return;
        }
        if (!prizeEdit.getText().toString().isEmpty())
            applyCustomPrize();

        if (prizeId == null || prizeId.isEmpty()) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_no_prize);
            return;
        }

        // The listener runs on every dismissal, whether confirmed or cancelled. The dialog's
        // result field tells them apart.
        WelfareCommitDialog welFareCommitDialog = new WelfareCommitDialog(getContext(),
                mActivity.getString(R.string.pl_libpanda_welfare_submit_sure));
        welFareCommitDialog.setOnDismissListener(dialogInterface -> onCommitDialogDismissed(welFareCommitDialog, giftNum));
        welFareCommitDialog.setContent(mActivity.getString(R.string.pl_libpanda_welfare_submit_sure));
        welFareCommitDialog.show();
    }

    /**
     * 确认提交后生成福利数据
     */
    private void onCommitDialogDismissed(WelfareCommitDialog welFareCommitDialog, String giftNum) {
        // Only result 1 submits. The fields are read at dismissal time, not when submit ran.
        if (welFareCommitDialog.result == 1) {
            WelfareBean welfareBean = new WelfareBean();
            welfareBean.prizeId = prizeId;
            welfareBean.conditionId = conditionId;
            welfareBean.prizeType = "" + selectedType;
            welfareBean.welfareTime = "" + time;
            // All audience is sent as fanLevel "0", whatever levelId holds.
            if (levelSelected) {
                welfareBean.fanLevel = levelId;
            } else {
                welfareBean.fanLevel = "0";
            }
            welfareBean.lotteryType = "wabao";
            welfareBean.giftNum = giftNum;
            welfareView.submitWelfare(welfareBean);
        }
    }

    /**
     * Rebuilds the list from prizes, skipping null entries and copying only the name, id and
     * stock, with selection off. A prizeId chosen earlier is left as it is.
     */
    public void setVirtualPrizes(List<MallPrizeBean> prizes, List<MallPrizeBean> toolsData) {
        virtualPrizes.clear();
        //添加虚拟礼物
        if (prizes != null) {
            for (int i = 0; i < prizes.size(); i++) {
                MallPrizeBean src = prizes.get(i);
                if (src != null) {
                    WelfarePublicBean tmp = new WelfarePublicBean();
                    tmp.selected = false;
                    tmp.name = src.goodsName;
                    tmp.prizeId = src.goodsId;
                    tmp.stock = src.stock;
                    virtualPrizes.add(tmp);
                }
            }
        }
        updateVisibility();
    }

    /**
     * Reapplies row visibility, for example after setWelfareInfo, which does not refresh the view
     * itself.
     */
    public void refreshPrizes() {
        updateVisibility();
    }

    /**
     * A null or empty input keeps the current list. Otherwise the list is replaced with copies,
     * excluding null beans, the "弹幕抽奖" entry and null copies, and then the default condition is
     * reselected.
     */
    public void setConditions(List<WelfarePublicBean> list) {
        if (list == null || list.isEmpty())
            return;
        conditions.clear();
        for (WelfarePublicBean bean : list)
            if (!(bean == null || "弹幕抽奖".equals(bean.name))) {
                WelfarePublicBean publicBean = bean.copy();
                if (publicBean != null)
                    conditions.add(publicBean);
            }
        updateCondition();
    }

    /**
     * Stores the info only; call refreshPrizes to show its effect.
     */
    public void setWelfareInfo(WelfareInfoBean info) {
        this.welfareInfo = info;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            prizeEdit.setSelection(prizeEdit.getText().toString().length());
            prizeEdit.setCursorVisible(true);
            prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        }
        return false;
    }

    /**
     * Does nothing before the view exists or while the fragment is not added. It clears every
     * list's flags and then marks the three shared default beans, which works because those same
     * instances sit in thresholds, thresholdLevels and times. conditionId is reset only through
     * updateCondition, and only when conditions is non-empty.
     */
    public void reset() {
        if (rootView == null || !isAdded())
            return;
        winnerNumsEdit.setText(R.string.pl_libpanda_welfare_text_2);    //设置默认中奖人数
        prizeId = "";
        time = sixtyMinuteBean.welfareTime;      //默认时长为60分钟
        selectedType = 0;

        levelId = String.valueOf(level1Bean.fanLevel);
        thresholdLevelText.setText(String.format(mActivity.getString(R.string.pl_libpanda_welfare_threshold_level_text_format), level1Bean.name));

        virtualPrizeText.setText(R.string.pl_libpanda_welfare_virtual_prize);
        virtualPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        virtualPrizeText.setCompoundDrawables(null, null, arrowWhiteDrawable, null);

        prizeEdit.setText("");
        prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));

        timeText.setText(sixtyMinuteBean.name);
        thresholdConditionText.setText(allAudienceBean.name);

        thresholdLevelLayout.setVisibility(View.GONE);
        levelSelected = false;

        clearSelection(virtualPrizes);
        clearSelection(thresholds);
        clearSelection(thresholdLevels);
        clearSelection(conditions);
        clearSelection(times);

        allAudienceBean.selected = true;
        level1Bean.selected = true;
        sixtyMinuteBean.selected = true;

        updateVisibility();
        updateCondition();
    }

    /**
     * 更新UI显示
     */
    private void updateVisibility() {
        if (rootView == null)
            return;
        if (welfareInfo == null)
            customLayout.setVisibility(View.GONE);
        else {
            //支持自定义礼物
            if (welfareInfo.customPandaSwitch) {
                customLayout.setVisibility(View.VISIBLE);
                if (welfareInfo.customHlevSwitch) {
                    if (!welfareInfo.customSelfSwitch) {
                        customSwitchText.setVisibility(View.VISIBLE);
                        prizeEdit.setVisibility(View.GONE);
                        editIcon.setVisibility(View.GONE);
                        customTipsText.setVisibility(View.GONE);
                    } else {
                        prizeEdit.setVisibility(View.VISIBLE);
                        editIcon.setVisibility(View.VISIBLE);
                        customTipsText.setVisibility(View.GONE);
                        customSwitchText.setVisibility(View.GONE);
                    }
                } else {
                    prizeEdit.setVisibility(View.GONE);
                    editIcon.setVisibility(View.GONE);
                    customTipsText.setVisibility(View.VISIBLE);
                    customSwitchText.setVisibility(View.GONE);
                    customTipsText.setText(String.format(
                            mActivity.getString(R.string.pl_libpanda_welfare_prize_level_denied),
                            welfareInfo.customHlev));
                }
            } else
                customLayout.setVisibility(View.GONE);
        }

        virtualPrizeLayout.setVisibility(virtualPrizes.isEmpty() ? View.GONE : View.VISIBLE);

        prizeDivider.setVisibility(customLayout.getVisibility() != View.GONE || virtualPrizeLayout.getVisibility() != View.GONE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新抽奖条件
     */
    final void updateCondition() {
        if (conditions.isEmpty())
            return;
        WelfarePublicBean bean = null;
        for (WelfarePublicBean temp : conditions)
            if (!"弹幕抽奖".equals(temp.name)) {
                bean = temp;
                break;
            }
        if (bean == null)
            return;
        if (conditionText != null)
            conditionText.setText(bean.name);
        clearSelection(conditions);
        bean.selected = true;
        conditionId = bean.prizeId;
    }

    @Override
    public void onKeyboardShown(int height) {
        commitButton.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        commitButton.setVisibility(View.VISIBLE);
        applyCustomPrize();
    }

    /**
     * 应用自定义礼物
     */
    private void applyCustomPrize() {
        final String s = prizeEdit.getText().toString().trim();
        if (s.isEmpty())
            return;

        selectedType = 2;
        prizeId = s;
        prizeEdit.setText(s);
        prizeEdit.setTextColor(Color.parseColor("#1CD39B"));
        prizeEdit.setCursorVisible(false);

        virtualPrizeText.setText(R.string.pl_libpanda_welfare_virtual_prize);
        virtualPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        virtualPrizeText.setCompoundDrawables(null, null, arrowWhiteDrawable, null);

        clearSelection(virtualPrizes);
    }
}
