/*
 * Drives a form for publishing a welfare draw: the user picks one prize (a virtual item, a mall
 * prize or typed custom text), a threshold and fan level, a condition and a draw time, then
 * confirms, and a filled WelfareBean goes to the WelfareView callback. Each option list holds
 * WelfarePublicBean objects whose selected flags are passed to callback.showSelector, and each
 * pick returns through a method reference that updates labels and the fields later read on submit.
 * The host creates the fragment with newInstance and feeds it through setPrizes, setConditions and
 * setWelfareInfo. Picking the condition named "弹幕抽奖" switches to command mode, which shows the
 * command field and fixes the draw time.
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
import java.util.concurrent.TimeUnit;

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
 * 普通福利页
 */
public class NormalWelfareFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener,
        KeyboardVisibilityListener.OnKeyboardShowListener {

    /**
     * Shown only when updateVisibility finds welfareInfo enabling it; the tips text, switch text
     * and prizeEdit inside it are toggled so that at most one of them is visible.
     */
    private RelativeLayout customLayout;
    private TextView customTipsText;
    private TextView customSwitchText;

    /**
     * After a pick, one of these two labels shows "name x1" in the highlight color with the green
     * arrow, and the other goes back to its default string with the white arrow.
     */
    TextView virtualPrizeText;
    TextView mallPrizeText;
    private View prizeDivider;

    /**
     * The threshold text shows the picked threshold option's name; the level row below it is
     * visible only while thresholdEnabled is true.
     */
    TextView thresholdConditionText;
    RelativeLayout thresholdLevelLayout;
    TextView thresholdLevelText;

    TextView conditionText;
    private RelativeLayout commandLayout;
    /**
     * Only read when timeLimited is true; commit refuses an empty command in that mode.
     */
    EditText barrageCommandEdit;

    TextView timeText;
    private Button commitButton;

    /**
     * Both boxes must be checked before commit goes further; the standard box is checked first, so
     * its toast wins when both are unchecked.
     */
    private CheckBox standardCheckBox;
    private CheckBox explainCheckBox;

    private RelativeLayout virtualPrizeLayout;// 虚拟物品
    private RelativeLayout mallPrizeLayout;// 福利商城
    private RelativeLayout timeLayout;// 时间

    /**
     * Custom prize input; its trimmed text becomes prizeId with prizeType 2 when applyCustomPrize
     * runs.
     */
    EditText prizeEdit;

    /**
     * setCompoundDrawables uses a drawable's existing bounds, so onCreateView sets these to their
     * intrinsic size; either may be null if the lookup fails.
     */
    Drawable arrowWhiteIcon;
    Drawable arrowGreenIcon;

    /**
     * onThresholdSelected compares against this instance by reference, so the bean handed back by
     * the selector must be this same object; reset marks it selected again.
     */
    final WelfarePublicBean allAudience = new WelfarePublicBean("所有观众", true, 0, 0, null, 0);
    /**
     * Default threshold level, fanLevel 1; it is also the entry reused at level 1 of
     * thresholdLevelOptions.
     */
    private final WelfarePublicBean level1 = new WelfarePublicBean("1级", true, 0, 1, null, 0);
    /**
     * Default draw time of 3600 seconds, restored by reset and whenever setTimeMode leaves command
     * mode.
     */
    private final WelfarePublicBean sixtyMinutes = new WelfarePublicBean("60分钟", true, 3600, 0, null, 0);
    /**
     * Refilled by setPrizes; the list object itself goes to showSelector, so the selected flags
     * set on its beans stay in place between openings until clearSelection runs.
     */
    final List<WelfarePublicBean> virtualPrizes = new ArrayList<>(); // 虚拟礼物列表
    final List<WelfarePublicBean> mallPrizes = new ArrayList<>();
    /**
     * Holds copies made by setConditions, so clearing or setting their selected flags leaves the
     * caller's beans untouched.
     */
    private final List<WelfarePublicBean> conditionOptions = new ArrayList<>(); // 条件列表
    /**
     * Any pick other than allAudience, such as the second entry here, turns thresholdEnabled on.
     */
    private final List<WelfarePublicBean> thresholdOptions = new ArrayList<WelfarePublicBean>() {{
        add(allAudience); // 所有观众必有
        add(new WelfarePublicBean("拥有粉丝勋章", false, 0, 0, null, 0));
    }};

    /**
     * Built once when the fragment is constructed; fields initialize in textual order, so level1
     * already exists here. With a selected index of 3, cmaxLevel is 4 and the list holds levels 1,
     * 2 and 3; an index of 0 gives an empty list.
     */
    private final List<WelfarePublicBean> thresholdLevelOptions = new ArrayList<WelfarePublicBean>() {{
        //现阶段用一个最大级别cmaxLevel
        final int cmaxLevel = LiveStreamManager.getInstance().getSelectedIndex() + 1;
        // Level 1 reuses level1 so that reset setting level1.selected also marks the matching
        // entry in this list.
        for (int i = 1; i < cmaxLevel; i++) {
            if (i == level1.fanLevel) {
                add(level1);
            } else {
                add(new WelfarePublicBean(i + "级", false, 0, i, null, 0));
            }
        }
    }};

    /**
     * Order matters: setTimeMode(false) uses index 0, five minutes or 300 seconds, as the fixed
     * time in command mode. Values are in seconds, e.g. two hours gives 7200.
     */
    private final List<WelfarePublicBean> timeOptions = new ArrayList<WelfarePublicBean>() {{
        add(new WelfarePublicBean("5分钟", false, TimeUnit.MINUTES.toSeconds(5), 0, null, 0));
        add(new WelfarePublicBean("15分钟", false, TimeUnit.MINUTES.toSeconds(15), 0, null, 0));
        add(new WelfarePublicBean("30分钟", false, TimeUnit.MINUTES.toSeconds(30), 0, null, 0));
        add(sixtyMinutes); // 默认是60分钟限制
        add(new WelfarePublicBean("2小时", false, TimeUnit.HOURS.toSeconds(2), 0, null, 0));
        add(new WelfarePublicBean("6小时", false, TimeUnit.HOURS.toSeconds(6), 0, null, 0));
        add(new WelfarePublicBean("12小时", false, TimeUnit.HOURS.toSeconds(12), 0, null, 0));
        add(new WelfarePublicBean("24小时", false, TimeUnit.HOURS.toSeconds(24), 0, null, 0));
    }};

    /**
     * While null, the custom prize section stays hidden; storing it does not refresh the view by
     * itself.
     */
    private WelfareInfoBean welfareInfo;

    /**
     * Only newInstance assigns this; all selectors, the standard row, the custom switch and the
     * final submit go through it.
     */
    WelfareView callback;

    /**
     * Decides whether fanLevel is sent and whether the "弹幕抽奖" condition is offered and picked by
     * default.
     */
    boolean thresholdEnabled = false;// 抽奖门槛，默认是false
    /**
     * true means command mode is on; setTimeMode(false) sets it to true and setTimeMode(true) sets
     * it back to false.
     */
    boolean timeLimited = false;// 弹幕口令模式，默认是false

    /**
     * Sent as a decimal string, e.g. the default 3600 becomes "3600".
     */
    long timeSeconds = sixtyMinutes.welfareTime;// 时间长度，单位：秒

    /**
     * 0 after reset, 1 for a virtual item, 2 for custom text, 3 for a mall prize; sent as a
     * string.
     */
    int prizeType;

    /**
     * The goods id for list prizes, or the custom text itself for type 2; an empty or null value
     * blocks commit.
     */
    String prizeId;
    String conditionId;

    /**
     * The fan level as a string, "1" after reset; replaced by "0" on submit while no threshold is
     * set.
     */
    String thresholdLevel;

    /**
     * Null until onCreateView runs; reset, updateVisibility and setTimeMode return early while it
     * is null.
     */
    private View rootView;
    private KeyboardVisibilityListener keyboardObserver;

    /**
     * Null-safe; unmarks every option so a following assignment leaves exactly one selected bean.
     */
    static void clearSelection(List<WelfarePublicBean> options) {
        if (null != options) {
            for (WelfarePublicBean option : options) {
                option.selected = false;
            }
        }
    }

    /**
     * The only place callback is set; it is kept on the instance, not in the arguments bundle.
     */
    public static NormalWelfareFragment newInstance(WelfareView callback) {
        NormalWelfareFragment fragment = new NormalWelfareFragment();
        fragment.callback = callback;
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // attachToRoot is false because the fragment's container attaches the returned view.
        View mContentView = mInflater.inflate(R.layout.pl_libpanda_layout_welfare_normal_view, container, false);
        // 自定义奖品部分
        customLayout = mContentView.findViewById(R.id.rl_normal_welfare_custom);
        customTipsText = mContentView.findViewById(R.id.tv_normal_welfare_custom_tips);
        customSwitchText = mContentView.findViewById(R.id.tv_normal_welfare_custom_switch);
        prizeEdit = mContentView.findViewById(R.id.edit_normal_welfare_prize);

        // 福利部分
        virtualPrizeLayout = mContentView.findViewById(R.id.rl_normal_welfare_virtual_prize);
        virtualPrizeText = mContentView.findViewById(R.id.tv_normal_welfare_virtual_prize);

        mallPrizeLayout = mContentView.findViewById(R.id.rl_normal_welfare_mall_prize);
        mallPrizeText = mContentView.findViewById(R.id.tv_normal_welfare_mall_prize);

        prizeDivider = mContentView.findViewById(R.id.view_normal_welfare_prize_divider);

        // The threshold and condition rows get their listener without being kept in fields;
        // onClick tells them apart by view id.
        mContentView.findViewById(R.id.rl_normal_welfare_threshold).setOnClickListener(this);
        thresholdConditionText = mContentView.findViewById(R.id.tv_normal_welfare_threshold_condition);
        thresholdLevelLayout = mContentView.findViewById(R.id.rl_normal_welfare_threshold_level);
        thresholdLevelText = mContentView.findViewById(R.id.tv_normal_welfare_threshold_level);

        mContentView.findViewById(R.id.rl_normal_welfare_condition).setOnClickListener(this);
        conditionText = mContentView.findViewById(R.id.tv_normal_welfare_condition);

        commandLayout = mContentView.findViewById(R.id.rl_normal_welfare_command);
        barrageCommandEdit = mContentView.findViewById(R.id.et_normal_welfare_barrage_command);

        timeLayout = mContentView.findViewById(R.id.rl_normal_welfare_time);
        timeText = mContentView.findViewById(R.id.tv_normal_welfare_time);

        RelativeLayout standardRl = mContentView.findViewById(R.id.rl_welfare_standard);
        standardCheckBox = mContentView.findViewById(R.id.cb_welfare_standard);
        explainCheckBox = mContentView.findViewById(R.id.cb_welfare_explain);
        commitButton = mContentView.findViewById(R.id.btn_normal_welfare_commit);

        // Both edits report IME actions here, but only prizeEdit gets the touch listener that
        // moves the cursor to the end.
        barrageCommandEdit.setOnEditorActionListener(this);
        prizeEdit.setOnEditorActionListener(this);
        prizeEdit.setOnTouchListener(this);

        virtualPrizeLayout.setOnClickListener(this);
        mallPrizeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        standardRl.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        customSwitchText.setOnClickListener(this);

        thresholdLevelLayout.setOnClickListener(this);

        // Bounds are set once here because the prize labels later use setCompoundDrawables, which
        // does not size the drawable.
        arrowWhiteIcon = ContextCompat.getDrawable(mActivity, R.drawable.pl_libpanda_ic_arrow_white);
        if (null != arrowWhiteIcon) {
            arrowWhiteIcon.setBounds(0, 0, arrowWhiteIcon.getIntrinsicWidth(), arrowWhiteIcon.getIntrinsicHeight());
        }

        arrowGreenIcon = ContextCompat.getDrawable(mActivity, R.drawable.pl_libpanda_ic_arrow_green);
        if (null != arrowGreenIcon) {
            arrowGreenIcon.setBounds(0, 0, arrowGreenIcon.getIntrinsicWidth(), arrowGreenIcon.getIntrinsicHeight());
        }

        // 监听键盘弹起和收起情况
        keyboardObserver = new KeyboardVisibilityListener((Activity) getContext());
        // The observer watches global layout changes on the content view to detect the keyboard;
        // onDestroyView removes it from the same root view.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardObserver);
        keyboardObserver.setKeyboardShowListener(this);// 设置回调监听

        // reset and updateVisibility return early while rootView is null, so it must be set before
        // the reset call below, or the defaults are never applied.
        rootView = mContentView;// 保证在执行updateVisibility前调用

        // Fills every label with its default and picks the default condition; isAdded is already
        // true inside onCreateView.
        reset();

        return mContentView;
    }

    /**
     * Detaches the keyboard observer only when the view, its tree observer and the observer all
     * exist, before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null && rootView.getViewTreeObserver() != null && keyboardObserver != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardObserver);
        }
        super.onDestroyView();
    }

    /**
     * Returning true consumes the action; false lets the EditText's default handling run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final int id = v.getId();
        if (id == R.id.et_normal_welfare_barrage_command) {// 弹幕口令编辑框
            // A null event means the action came from the IME action button rather than a key
            // press; both that and Enter just close the keyboard.
            if (null == event) {
                KeyboardUtil.hideKeyboard(rootView);
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtil.hideKeyboard(rootView);
                return true;
            }
        } else if (id == R.id.edit_normal_welfare_prize) {// 自定义礼物输入框（和礼物商城、虚拟物品是互斥的关系）
            // IME_ACTION_UNSPECIFIED equals IME_NULL, the action id of a hardware Enter press, so
            // Enter confirms the custom prize as well as the Done button.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                KeyboardUtil.hideKeyboard(rootView);
                //(从修改后的 EditText 获取 奖品信息)
                applyCustomPrize();
                return true;
            }
        }

        return false;
    }

    /**
     * Dispatches by view id; each branch except the standard row, the commit button and the custom
     * switch opens a selector whose pick comes back to the matching on...Selected method.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.rl_normal_welfare_virtual_prize) {// 虚拟物品
            callback.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_virtual_prize), virtualPrizes,
                    this::onVirtualPrizeSelected);
        } else if (id == R.id.rl_normal_welfare_mall_prize) {// 福利商城
            callback.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_mall_prize), mallPrizes,
                    this::onMallPrizeSelected);
        } else if (id == R.id.rl_normal_welfare_time) {// 时间限制
            callback.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_time), timeOptions,
                    this::onTimeSelected);
        } else if (id == R.id.rl_normal_welfare_condition) {// 福利条件
            // A fresh list each time, but it holds the same beans, so their selected flags carry
            // over; without a threshold the "弹幕抽奖" option is left out.
            List<WelfarePublicBean> options = new ArrayList<>();

            if (!thresholdEnabled) {
                for (WelfarePublicBean option : conditionOptions) {
                    if (!"弹幕抽奖".equals(option.name)) {
                        options.add(option);
                    }
                }
            } else {
                options.addAll(conditionOptions);
            }

            callback.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_condition), options,
                    this::onConditionSelected);
        } else if (id == R.id.rl_welfare_standard) {// 福利规范
            // The standard row does not toggle standardCheckBox here; it only calls
            // callback.resetViews.
            callback.resetViews();
        } else if (id == R.id.btn_normal_welfare_commit) {// 提交
            commit();
        } else if (id == R.id.tv_normal_welfare_custom_switch) {// 自定义奖品开关
            callback.showSwitchPage();
        } else if (id == R.id.rl_normal_welfare_threshold) {// 抽奖门槛
            callback.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_threshold), thresholdOptions,
                    this::onThresholdSelected);
        } else if (id == R.id.rl_normal_welfare_threshold_level) {// 门槛等级
            callback.showSelector(mActivity.getString(R.string.pl_libpanda_welfare_threshold_level), thresholdLevelOptions,
                    this::onThresholdLevelSelected);
        }

        // Runs after every branch, including clicks whose id matches none of them.
        KeyboardUtil.hideKeyboard(rootView);
    }

    /**
     * 选中虚拟物品
     */
    private void onVirtualPrizeSelected(WelfarePublicBean bean) {
        // prizeEdit is cleared because commit applies any non-empty custom text, which would
        // replace this prizeId with type 2.
        prizeType = 1;
        prizeId = bean.prizeId;
        prizeEdit.setText("");
        prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        mallPrizeText.setText(R.string.pl_libpanda_welfare_mall_prize);
        mallPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        mallPrizeText.setCompoundDrawables(null, null, arrowWhiteIcon, null);
        clearSelection(mallPrizes);
        // A bean named "Gift" shows as "Gift x1".
        virtualPrizeText.setText(String.format("%s x1", bean.name));
        virtualPrizeText.setTextColor(Color.parseColor("#1CD39B"));
        virtualPrizeText.setCompoundDrawables(null, null, arrowGreenIcon, null);
    }

    /**
     * 选中福利商城奖品
     */
    private void onMallPrizeSelected(WelfarePublicBean bean) {
        // Same steps as the virtual pick with the two labels swapped; type 3 marks a mall prize.
        prizeType = 3;
        prizeId = bean.prizeId;
        prizeEdit.setText("");
        prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        mallPrizeText.setText(String.format("%s x1", bean.name));
        mallPrizeText.setTextColor(Color.parseColor("#1CD39B"));
        mallPrizeText.setCompoundDrawables(null, null, arrowGreenIcon, null);
        virtualPrizeText.setText(R.string.pl_libpanda_welfare_virtual_prize);
        virtualPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        virtualPrizeText.setCompoundDrawables(null, null, arrowWhiteIcon, null);
        clearSelection(virtualPrizes);
    }

    /**
     * 选中开奖时间
     */
    private void onTimeSelected(WelfarePublicBean bean) {
        // Only reachable in time mode, since command mode removes the time row's click listener.
        timeText.setText(bean.name);
        timeSeconds = bean.welfareTime;
    }

    /**
     * 选中福利条件
     */
    private void onConditionSelected(WelfarePublicBean bean) {
        // setTimeMode acts only when the mode changes, so picking another condition of the same
        // kind keeps the current draw time.
        conditionId = bean.prizeId;
        conditionText.setText(bean.name);
        if ("弹幕抽奖".equals(bean.name)) {
            setTimeMode(false);
        } else {
            setTimeMode(true);
        }
    }

    /**
     * 选中抽奖门槛
     */
    private void onThresholdSelected(WelfarePublicBean bean) {
        // The reference test means a copy equal to allAudience would still enable the threshold.
        // Afterwards updateConditionSelection picks the default condition for the new state.
        thresholdConditionText.setText(bean.name);
        if (allAudience == bean) {
            thresholdLevelLayout.setVisibility(View.GONE);
            thresholdEnabled = false;
        } else {
            thresholdEnabled = true;
            thresholdLevelLayout.setVisibility(View.VISIBLE);
        }
        updateConditionSelection();
    }

    /**
     * 选中门槛等级
     */
    private void onThresholdLevelSelected(WelfarePublicBean bean) {
        // Concatenation turns fanLevel 3 into "3".
        thresholdLevel = "" + bean.fanLevel;
        thresholdLevelText.setText(String.format(mActivity.getString(R.string.pl_libpanda_welfare_threshold_level_text_format),
                bean.name));
    }

    /**
     * 提交福利
     */
    private void commit() {
        // Checks in order: standard box, explain box, prize, then command. Pending custom text is
        // applied first, so typed but unconfirmed text overrides an earlier list pick.
        if (!standardCheckBox.isChecked()) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_select_welfare_standard);
        } else if (!explainCheckBox.isChecked()) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_select_welfare_rule);
        } else {
            if (!prizeEdit.getText().toString().isEmpty()) {
                applyCustomPrize();
            }
            if (prizeId != null && !prizeId.isEmpty()) {
                if (timeLimited && barrageCommandEdit.getText().toString().isEmpty()) {
                    ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_no_barrage_command);
                } else {
                    WelfareCommitDialog commitDialog = new WelfareCommitDialog(getContext(),
                            mActivity.getString(R.string.pl_libpanda_welfare_submit_sure));
                    // Submission waits for the dialog to close, and onCommitDialogDismissed
                    // decides from its result.
                    commitDialog.setOnDismissListener(dialogInterface -> onCommitDialogDismissed(commitDialog));
                    commitDialog.setContent(mActivity.getString(R.string.pl_libpanda_welfare_submit_sure));
                    commitDialog.show();
                }
            } else {
                ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_welfare_toast_no_prize);
            }
        }
    }

    /**
     * 确认框关闭后，确认时提交福利信息
     */
    private void onCommitDialogDismissed(WelfareCommitDialog commitDialog) {
        // Only result 1 submits; all fields are read now, at dismissal, not when commit opened the
        // dialog.
        if (commitDialog.result == 1) {
            WelfareBean welfareBean = new WelfareBean();
            welfareBean.prizeId = prizeId;
            // The command is set only in command mode; otherwise the bean's command keeps its
            // default.
            if (timeLimited) {
                welfareBean.command = barrageCommandEdit.getText().toString();
            }
            welfareBean.conditionId = conditionId;
            welfareBean.prizeType = "" + prizeType;
            welfareBean.welfareTime = "" + timeSeconds;
            // Without a threshold "0" is sent even if an earlier level pick is still stored in
            // thresholdLevel.
            if (thresholdEnabled) {
                welfareBean.fanLevel = thresholdLevel;
            } else {
                welfareBean.fanLevel = "0";
            }
            callback.submitWelfare(welfareBean);
        }
    }

    /**
     * 设置虚拟物品及福利商城
     */
    public void setPrizes(List<MallPrizeBean> vprizeList, List<MallPrizeBean> mallPrizeList) {
        // Rebuilds both lists with new unselected beans copying name, id and stock, skipping null
        // entries; a null list leaves its side empty. prizeId is not reset, and updateVisibility
        // then hides any empty row.
        virtualPrizes.clear();
        mallPrizes.clear();

        if (null != vprizeList) {
            MallPrizeBean bean;
            for (int i = 0; i < vprizeList.size(); i++) {
                bean = vprizeList.get(i);
                if (bean != null) {
                    WelfarePublicBean pbean = new WelfarePublicBean();
                    pbean.selected = false;
                    pbean.name = bean.goodsName;
                    pbean.prizeId = bean.goodsId;
                    pbean.stock = bean.stock;
                    virtualPrizes.add(pbean);
                }
            }
        }
        if (null != mallPrizeList) {
            MallPrizeBean bean;
            for (int i = 0; i < mallPrizeList.size(); i++) {
                bean = mallPrizeList.get(i);
                if (bean != null) {
                    WelfarePublicBean pbean = new WelfarePublicBean();
                    pbean.selected = false;
                    pbean.name = bean.goodsName;
                    pbean.prizeId = bean.goodsId;
                    pbean.stock = bean.stock;
                    mallPrizes.add(pbean);
                }
            }
        }

        updateVisibility();
    }

    /**
     * Re-runs updateVisibility, e.g. after setWelfareInfo, which does not touch the view itself.
     */
    public void refresh() {
        updateVisibility();
    }

    /**
     * 设置福利条件
     */
    public void setConditions(List<WelfarePublicBean> options) {
        // A null or empty input returns early and keeps the previous options; copies that come
        // back null are dropped.
        if (null == options || options.isEmpty()) {
            return;
        }

        conditionOptions.clear();

        for (WelfarePublicBean option : options) {
            WelfarePublicBean newOption = option.copy();
            if (null != newOption) {
                conditionOptions.add(newOption);
            }
        }

        updateConditionSelection();
    }

    /**
     * 设置福利：自定义礼物、自定义礼物等级、虚拟物品、福利商城
     */
    public void setWelfareInfo(WelfareInfoBean info) {
        // Only stores the value; the custom section changes on the next updateVisibility call from
        // refresh, setPrizes or reset.
        this.welfareInfo = info;
    }

    /**
     * Returns false so the EditText still takes focus and opens the keyboard; the cursor and white
     * color undo what applyCustomPrize set.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 进入编辑就把光标移到末尾
            prizeEdit.setSelection(prizeEdit.getText().toString().length());
            prizeEdit.setCursorVisible(true);
            // 自定义内容文本字体颜色设置为白色
            prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));

        }
        return false;
    }

    /**
     * Skips work until the view exists and the fragment is added, since it reads views and
     * mActivity. commandLayout is hidden here, but timeLimited only returns to false through
     * updateConditionSelection, which does nothing while conditionOptions is empty.
     */
    public void reset() {
        if (null == rootView || !isAdded()) {
            return;
        }

        prizeId = "";
        timeSeconds = sixtyMinutes.welfareTime;
        prizeType = 0;
        thresholdLevel = String.valueOf(level1.fanLevel);

        // 默认1级
        thresholdLevelText.setText(String.format(mActivity.getString(R.string.pl_libpanda_welfare_threshold_level_text_format), level1.name));

        virtualPrizeText.setText(R.string.pl_libpanda_welfare_virtual_prize);
        virtualPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        virtualPrizeText.setCompoundDrawables(null, null, arrowWhiteIcon, null);

        mallPrizeText.setText(R.string.pl_libpanda_welfare_mall_prize);
        mallPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        mallPrizeText.setCompoundDrawables(null, null, arrowWhiteIcon, null);

        prizeEdit.setText("");
        prizeEdit.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));// 自定义内容文本字体颜色设置为白色

        timeText.setText(sixtyMinutes.name);

        thresholdConditionText.setText(allAudience.name);

        commandLayout.setVisibility(View.GONE);
        barrageCommandEdit.setText("");

        thresholdLevelLayout.setVisibility(View.GONE);
        thresholdEnabled = false;

        clearSelection(virtualPrizes);
        clearSelection(mallPrizes);
        clearSelection(thresholdOptions);
        clearSelection(thresholdLevelOptions);
        clearSelection(conditionOptions);
        clearSelection(timeOptions);

        allAudience.selected = true;
        level1.selected = true;
        sixtyMinutes.selected = true;

        updateVisibility();

        updateConditionSelection();
    }

    /**
     * 更新状态
     */
    private void updateVisibility() {
        // The custom section is hidden unless welfareInfo is set and its top-level switch is on.
        // Then customHlevSwitch false shows the level tip; true shows the switch text if
        // customSelfSwitch is false, or the edit box if it is true.
        if (null == rootView) {
            return;
        }

        if (null == welfareInfo) {
            customLayout.setVisibility(View.GONE);
        } else if (!welfareInfo.customPandaSwitch) {
            customLayout.setVisibility(View.GONE);
        } else {
            customLayout.setVisibility(View.VISIBLE);

            if (welfareInfo.customHlevSwitch) { // 级别达到要求
                if (!welfareInfo.customSelfSwitch) {
                    customSwitchText.setVisibility(View.VISIBLE);
                    prizeEdit.setVisibility(View.GONE);
                    customTipsText.setVisibility(View.GONE);
                } else { // 有自定义权限
                    prizeEdit.setVisibility(View.VISIBLE);
                    customTipsText.setVisibility(View.GONE);
                    customSwitchText.setVisibility(View.GONE);
                }
            } else { // 级别不够
                prizeEdit.setVisibility(View.GONE);
                customTipsText.setVisibility(View.VISIBLE);
                customSwitchText.setVisibility(View.GONE);
                // The format receives welfareInfo.customHlev, the level shown in the tip.
                customTipsText.setText(String.format(mActivity.getString(R.string.pl_libpanda_welfare_prize_level_denied), welfareInfo.customHlev));
            }
        }

        virtualPrizeLayout.setVisibility(virtualPrizes.isEmpty() ? View.GONE : View.VISIBLE);
        mallPrizeLayout.setVisibility(mallPrizes.isEmpty() ? View.GONE : View.VISIBLE);

        // The divider shows when any of the three prize rows is visible, so it hides with all of
        // them.
        prizeDivider.setVisibility(customLayout.getVisibility() != View.GONE
                || virtualPrizeLayout.getVisibility() != View.GONE
                || mallPrizeLayout.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * With options [A, "弹幕抽奖", B], no threshold picks A and time mode; a threshold picks the last
     * "弹幕抽奖" match, as there is no break, and command mode. With no match the mode still switches
     * but the old selection and conditionId remain.
     */
    final void updateConditionSelection() {
        WelfarePublicBean selectedOption = null;

        if (!conditionOptions.isEmpty()) {
            if (!thresholdEnabled) {
                for (WelfarePublicBean option : conditionOptions) {
                    if (!"弹幕抽奖".equals(option.name)) {
                        selectedOption = option;
                        break;
                    }
                }

                setTimeMode(true);
            } else {
                for (WelfarePublicBean option : conditionOptions) {
                    if ("弹幕抽奖".equals(option.name)) {
                        selectedOption = option;
                    }
                }

                setTimeMode(false);
            }

            if (null != selectedOption) {
                if (null != conditionText) {
                    conditionText.setText(selectedOption.name);
                }

                clearSelection(conditionOptions);

                selectedOption.selected = true;

                conditionId = selectedOption.prizeId;
            }
        }
    }

    /**
     * The commit button hides while the keyboard is up and returns when onKeyboardHidden runs.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        commitButton.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        commitButton.setVisibility(View.VISIBLE);
        // 键盘隐藏自动确认
        applyCustomPrize();
    }

    /**
     * 应用自定义奖品
     */
    private void applyCustomPrize() {
        // Empty or blank text returns without changing the prize. "  abc " becomes prizeId "abc"
        // with type 2, the edit box is rewritten trimmed, and both list selections and labels are
        // reset.
        String prize = prizeEdit.getText().toString().trim();
        if (prize.isEmpty()) {
            return;
        }
        prizeType = 2;
        this.prizeId = prize;
        prizeEdit.setText(prize);
        prizeEdit.setTextColor(Color.parseColor("#1CD39B"));
        prizeEdit.setCursorVisible(false);
        mallPrizeText.setText(R.string.pl_libpanda_welfare_mall_prize);
        mallPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        mallPrizeText.setCompoundDrawables(null, null, arrowWhiteIcon, null);
        clearSelection(mallPrizes);

        virtualPrizeText.setText(R.string.pl_libpanda_welfare_virtual_prize);
        virtualPrizeText.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libpanda_color_white));
        virtualPrizeText.setCompoundDrawables(null, null, arrowWhiteIcon, null);
        clearSelection(virtualPrizes);
    }

    /**
     * 切换开奖时间与弹幕口令模式
     *
     * @param enabled true：可选择开奖时间；false：显示弹幕口令，开奖时间固定
     */
    private void setTimeMode(boolean enabled) {
        // Runs only on a real change: timeLimited equals enabled exactly when the mode must flip.
        // Time mode restores 60 minutes and a clickable row; command mode fixes index 0 (300
        // seconds), drops the listener and removes the arrow.
        if (rootView == null || timeLimited != enabled) {
            return;
        }
        if (enabled) {
            timeLimited = false;

            commandLayout.setVisibility(View.GONE);
            timeLayout.setOnClickListener(this);

            clearSelection(timeOptions);
            sixtyMinutes.selected = true;

            timeSeconds = sixtyMinutes.welfareTime;
            timeText.setText(sixtyMinutes.name);
            timeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.pl_libpanda_ic_arrow_white), null);

        } else {
            timeLimited = true;

            commandLayout.setVisibility(View.VISIBLE);
            timeLayout.setOnClickListener(null);

            clearSelection(timeOptions);
            timeOptions.get(0).selected = true;

            timeSeconds = timeOptions.get(0).welfareTime;
            timeText.setText(timeOptions.get(0).name);
            timeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

}
