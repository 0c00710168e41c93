/*
 * Lets an anchor see their current fan badge and apply for a new one by entering a name and
 * picking one of six colors. onCreate binds the views and decides whether to reuse a badge passed
 * in the intent or fetch one through BadgeManager. It then calls refreshBadgeView, which sets
 * hints, enabled states and visibility for four cases: not open, pending review, locked for 30
 * days, or editable. The color listener and the text watcher keep the preview badge in step with
 * the selection and the typed name. Submitting goes through a confirm dialog, adds the badge and
 * refetches, so refreshBadgeView redraws from the server's new state.
 */
package tv.panda.live.panda.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.stream.LiveStreamManager;
import tv.panda.live.biz2.badge.BadgeManager;
import tv.panda.live.biz2.model.badge.AnchorBadgeAddModel;
import tv.panda.live.biz2.model.badge.AnchorBadgeModel;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.SimpleConfirmDialog;
import tv.panda.live.res.BadgeResources;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.view.BaseActivity;

/**
 * 勋章设置页
 */
public class BadgeSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Text color for the submit button when it is enabled; GRAY_COLOR marks it disabled.
     */
    private static final int WHITE_COLOR = Color.parseColor("#FFFFFF");
    private static final int GRAY_COLOR = Color.parseColor("#999999");

    /* 没有粉丝勋章时的视图 */
    private View notOpenView;

    /* 当前粉丝勋章视图 */
    private View currentBadgeView;
    private ImageView currentBadgeHead;
    private ImageView currentBadgeBackground;
    private TextView currentBadgeName;

    /* 勋章名称输入栏 */
    private EditText inputContent;

    /* 勋章颜色选择 */
    private RadioGroup colorGroup;

    private RadioButton pinkButton;

    private RadioButton redButton;

    private RadioButton yellowButton;

    private RadioButton greenButton;

    private RadioButton blueButton;

    private RadioButton purpleButton;

    /* 勋章预览视图 */
    private View previewBadgeView;
    private ImageView previewBadgeHead;
    private ImageView previewBadgeBackground;
    private TextView previewBadgeName;

    /* 勋章申请按钮 */
    private TextView submitText;

    /**
     * Latest badge from the intent or from fetchBadges; while it is null, refreshBadgeView shows
     * the same layout as having no badge.
     */
    private AnchorBadgeModel anchorBadge;

    /* 默认为粉色(4) */
    private int selectedBadgeType = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_activity_badge_setting);

        initViews();

        // A restored instance always refetches instead of reading the intent extras.
        boolean shouldRetrieveBadge = false;
        if (savedInstanceState != null) {
            shouldRetrieveBadge = true;
        }

        if (!shouldRetrieveBadge) {
            // If reading the extras throws, shouldRetrieveBadge stays false and anchorBadge stays
            // null, so no fetch is made and the not-open layout is shown.
            try {
                // The retry flag defaults to true, so the intent badge is used only when the
                // caller passes false together with a non-null badge; retry false with no badge
                // still fetches.
                boolean retryGetBadge = getIntent().getBooleanExtra("retry_get_anchor_badge", true);
                AnchorBadgeModel temp = (AnchorBadgeModel) getIntent().getSerializableExtra("anchor_badge");

                shouldRetrieveBadge = retryGetBadge || temp == null;
                if (!shouldRetrieveBadge) {
                    anchorBadge = temp;
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        if (shouldRetrieveBadge) {
            requestAnchorBadge();
        }

        // Runs at once with whatever anchorBadge holds now; when a fetch succeeds, handleResult
        // calls it again with the server badge.
        refreshBadgeView();
        if (!hasEnoughLevel()) {
            Toast.makeText(this, R.string.pl_libpanda_badge_setting_toast_less_level, Toast.LENGTH_SHORT).show();
        }

    }

    private void initViews() {
        notOpenView = findViewById(R.id.tv_badge_setting_not_open);

        currentBadgeView = findViewById(R.id.fl_badge_setting_current_badge);
        currentBadgeHead = (ImageView) findViewById(R.id.iv_badge_setting_current_badge_head);
        currentBadgeBackground = (ImageView) findViewById(R.id.iv_badge_setting_current_badge_background);
        currentBadgeName = (TextView) findViewById(R.id.tv_badge_setting_current_badge_name);

        inputContent = (EditText) findViewById(R.id.et_badge_setting_input_content);

        colorGroup = (RadioGroup) findViewById(R.id.tg_badge_setting_colors);
        pinkButton = (RadioButton) findViewById(R.id.rrb_badge_setting_pink_color);
        redButton = (RadioButton) findViewById(R.id.rrb_badge_setting_red_color);
        yellowButton = (RadioButton) findViewById(R.id.rrb_badge_setting_yellow_color);
        greenButton = (RadioButton) findViewById(R.id.rrb_badge_setting_green_color);
        blueButton = (RadioButton) findViewById(R.id.rrb_badge_setting_blue_color);
        purpleButton = (RadioButton) findViewById(R.id.rrb_badge_setting_purple_color);

        previewBadgeView = findViewById(R.id.fl_badge_setting_preview_badge);
        previewBadgeHead = (ImageView) findViewById(R.id.iv_badge_setting_preview_badge_head);
        previewBadgeBackground = (ImageView) findViewById(R.id.iv_badge_setting_preview_badge_background);
        previewBadgeName = (TextView) findViewById(R.id.tv_badge_setting_preview_badge_name);

        submitText = (TextView) findViewById(R.id.tv_badge_setting_submit);

        pinkButton.setOnCheckedChangeListener(this);
        redButton.setOnCheckedChangeListener(this);
        yellowButton.setOnCheckedChangeListener(this);
        greenButton.setOnCheckedChangeListener(this);
        blueButton.setOnCheckedChangeListener(this);
        purpleButton.setOnCheckedChangeListener(this);

        // Mirrors the typed name into the preview badge and falls back to the default name when
        // the field is empty; the setText("") calls in refreshBadgeView therefore also reset the
        // preview name.
        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = inputContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = getString(R.string.pl_libpanda_badge_setting_default_badge_content);
                }
                previewBadgeName.setText(content);
            }
        });

        submitText.setOnClickListener(this);
    }

    private void requestAnchorBadge() {
        // Only a success with non-null data replaces anchorBadge and redraws; anything else leaves
        // the current view as it is.
        BadgeManager.getInstance().fetchBadges(this, new RequestListener() {
            @Override
            public void onSuccess(String reqId, BaseModel model) {
                handleResult(reqId, (NormalModel<AnchorBadgeModel>) model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {

            }

            public void handleResult(String reqId, NormalModel<AnchorBadgeModel> result) {
                if (result != null && result.rootDataSeg != null) {
                    anchorBadge = result.rootDataSeg;
                    refreshBadgeView();
                }
            }
        });
    }

    /**
     * A badge with a non-empty medal and enough level shows the current badge, and then status 0
     * (pending) or in30Days 1 (locked) disables editing, while any other status opens it. Every
     * other case shows the not-open view, which is editable only with enough level. Status is
     * checked first, so a pending badge shows as pending even when in30Days is 1.
     */
    private void refreshBadgeView() {
        boolean lessLevel = isLevelFiltered();
        if (!lessLevel && anchorBadge != null && !TextUtils.isEmpty(anchorBadge.medal)) {
            notOpenView.setVisibility(View.GONE);
            currentBadgeView.setVisibility(View.VISIBLE);

            // Checking pink fires onCheckedChanged when it was not already checked, which resets
            // selectedBadgeType to 4 and recolors the preview; the two disabled branches clear the
            // check again.
            pinkButton.setChecked(true);

            if (anchorBadge.status == 0) { //申请已成功提交服务器但尚未审核
                inputContent.setHint(R.string.pl_libpanda_badge_setting_input_badge_previewing);
                inputContent.setText("");
                inputContent.setEnabled(false);

                previewBadgeView.setVisibility(View.GONE);

                submitText.setText(R.string.pl_libpanda_badge_setting_previewing);
                submitText.setTextColor(GRAY_COLOR);
                submitText.setEnabled(false);

                // clearCheck unchecks every button, and onCheckedChanged ignores unchecks, so
                // selectedBadgeType keeps its last value while the group is disabled.
                colorGroup.clearCheck();
                setRadioGroupEnabled(colorGroup, false);
            } else if (1 == anchorBadge.in30Days) {//申请已成功提交服务器审核通过，但是30天内不可以修改
                inputContent.setHint(R.string.pl_libpanda_badge_setting_input_badge_in_30_days);
                inputContent.setText("");
                inputContent.setEnabled(false);

                previewBadgeView.setVisibility(View.GONE);

                submitText.setText(R.string.pl_libpanda_badge_setting_submit);
                submitText.setTextColor(GRAY_COLOR);
                submitText.setEnabled(false);

                colorGroup.clearCheck();
                setRadioGroupEnabled(colorGroup, false);
            } else { // 申请已成功并通过服务器审核
                inputContent.setHint(R.string.pl_libpanda_badge_setting_input_badge_content_hint);
                inputContent.setText("");
                inputContent.setEnabled(true);

                previewBadgeView.setVisibility(View.VISIBLE);

                submitText.setText(R.string.pl_libpanda_badge_setting_submit);
                submitText.setTextColor(WHITE_COLOR);
                submitText.setEnabled(true);

                setRadioGroupEnabled(colorGroup, true);
            }

            // The current badge is drawn with the server's type and does not depend on
            // selectedBadgeType.
            BadgeResources.applyBadgeBackground(currentBadgeName, getApplicationContext(), 7, anchorBadge.type);
            currentBadgeName.setText(anchorBadge.medal);

            currentBadgeBackground.setImageResource(BadgeResources.getBadgeBackground(7, anchorBadge.type));
        } else {
            notOpenView.setVisibility(View.VISIBLE);
            currentBadgeView.setVisibility(View.GONE);

            inputContent.setHint(lessLevel ? R.string.pl_libpanda_badge_setting_toast_less_level : R.string.pl_libpanda_badge_setting_input_badge_content_hint);
            inputContent.setText("");
            inputContent.setEnabled(!lessLevel);

            // With too low a level pink is unchecked, which onCheckedChanged ignores, so the
            // type-4 preview set below decides the colors.
            pinkButton.setChecked(!lessLevel);
            previewBadgeView.setVisibility(lessLevel ? View.GONE : View.VISIBLE);

            submitText.setText(R.string.pl_libpanda_badge_setting_submit);
            submitText.setTextColor(lessLevel ? GRAY_COLOR : WHITE_COLOR);
            submitText.setEnabled(!lessLevel);

            setRadioGroupEnabled(colorGroup, !lessLevel);

            // The preview goes back to type 4 with the default name, whatever selectedBadgeType
            // holds.
            BadgeResources.applyBadgeBackground(previewBadgeName, getApplicationContext(), 7, 4);
            previewBadgeName.setText(R.string.pl_libpanda_badge_setting_default_badge_content);
            previewBadgeBackground.setImageResource(BadgeResources.getBadgeBackground(7, 4));
        }
    }

    /**
     * Enables or disables each direct child, since calling setEnabled on the group itself does not
     * reach its buttons.
     */
    private void setRadioGroupEnabled(RadioGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, so only the newly selected button updates the type; a button
        // outside the six leaves the type unchanged but still redraws the preview.
        if (buttonView == null || !isChecked) {
            return;
        }

        // Maps each button to the type code later sent to addBadge: pink 4, red 5, yellow 6, green
        // 2, blue 1, purple 3.
        if (buttonView == pinkButton) {
            selectedBadgeType = 4;
        } else if (buttonView == redButton) {
            selectedBadgeType = 5;
        } else if (buttonView == yellowButton) {
            selectedBadgeType = 6;
        } else if (buttonView == greenButton) {
            selectedBadgeType = 2;
        } else if (buttonView == blueButton) {
            selectedBadgeType = 1;
        } else if (buttonView == purpleButton) {
            selectedBadgeType = 3;
        }

        BadgeResources.applyBadgeBackground(previewBadgeName, getApplicationContext(), 7, selectedBadgeType);
        previewBadgeBackground.setImageResource(BadgeResources.getBadgeBackground(7, selectedBadgeType));
    }

    @Override
    public void onClick(View v) {
        // Drops the click while the activity is finishing or when FastClickUtil reports a fast
        // click.
        if (v == null || isFinishing() || FastClickUtil.isFastClick()) {
            return;
        }
        if (v == submitText) {
            // The level is checked again at click time.
            if (!hasEnoughLevel()) {
                Toast.makeText(this, R.string.pl_libpanda_badge_setting_toast_less_level, Toast.LENGTH_SHORT).show();
            } else {
                // content is captured as a final before the dialog opens, so edits made while it
                // is open are not sent; selectedBadgeType is a field and is read only when onSure
                // runs.
                final String content = inputContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.pl_libpanda_badge_setting_submit_toast_empty, Toast.LENGTH_SHORT).show();
                }else{
                    SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog(this, getString(R.string.pl_libpanda_badge_setting_submit_confirm), new SimpleConfirmDialog.Listener() {
                        @Override
                        public void onSure() {
                            BadgeManager.getInstance().addBadge(BadgeSettingActivity.this, content, selectedBadgeType, new RequestListener() {
                                @Override
                                public void onSuccess(String reqId, BaseModel model) {
                                    handleAddResult(reqId, (NormalModel<AnchorBadgeAddModel>) model);
                                }

                                @Override
                                public void onFailure(String reqId, String errCode, String msg) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }

                                // A missing payload goes to onFailure, which toasts its message;
                                // otherwise the result flag picks the success or failure toast.
                                public void handleAddResult(String reqId, NormalModel<AnchorBadgeAddModel> result) {
                                    if (result != null && result.rootDataSeg != null) {
                                        Toast.makeText(getApplicationContext(), result.rootDataSeg.result ? R.string.pl_libpanda_badge_setting_submit_succeed : R.string.pl_libpanda_badge_setting_submit_failure, Toast.LENGTH_SHORT).show();
                                    } else {
                                        onFailure(reqId, "数据异常", "数据异常");
                                    }
                                    // Refetches after every reply that reaches this method, so
                                    // refreshBadgeView shows the server's new status, such as the
                                    // pending layout.
                                    requestAnchorBadge();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    simpleConfirmDialog.show();
                }
            }
        }
    }

    private boolean isLevelFiltered() {
        return !hasEnoughLevel();
    }

    /**
     * A missing room bean counts as enough level; otherwise an anchor level of 1 or more passes.
     * For example, level 0 returns false, which disables the form and shows the toast.
     */
    private boolean hasEnoughLevel() {
        return LiveStreamManager.getInstance().getRoomBean() == null || LiveStreamManager.getInstance().getRoomBean().getAnchorLevel().getLevel() >= 1;
    }
}
