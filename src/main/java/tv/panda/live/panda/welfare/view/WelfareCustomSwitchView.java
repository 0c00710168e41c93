/*
 * A screen where the host opts in to custom welfare. The switch button follows the consent box,
 * and pressing it sends "1" through WelfareBiz.setCustomSwitch; on success the presenter, if one
 * is set, reloads welfare info with true. The rules link hides the main layout and shows the
 * embedded WelfareCustomRule panel. That panel's back event reaches onBackClick and swaps the two
 * back. The title-bar arrow instead dismisses the whole view through the inherited
 * viewBackListener.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.welfare.presenter.WelfareContract;
import tv.panda.live.util.ToastUtil;

/**
 * Desc: 定制福利开通界面
 */
public class WelfareCustomSwitchView extends BaseWelfareView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, WelfareCustomRule.CustomRuleBackListener {
    private CheckBox consentCheckBox;
    private Button switchButton;
    private WelfareCustomRule ruleView;
    private RelativeLayout rootLayout;
    private WelfareContract.WelfarePresenterContract presenter;

    public WelfareCustomSwitchView(Context context) {
        super(context);
        bindClickListener(context);
    }

    public WelfareCustomSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public WelfareCustomSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_custom_switch, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView text = view.findViewById(R.id.tv_pk_title_text);
        text.setText(R.string.pl_libpanda_welfare_open_custom_welfare_text);
        view.findViewById(R.id.ll_weldatre_custom_rule).setOnClickListener(this);
        rootLayout = view.findViewById(R.id.rl_custom_root);
        consentCheckBox = view.findViewById(R.id.cb_welfare_custom_consent);
        switchButton = view.findViewById(R.id.btn_welfare_custom_switch);
        ruleView = view.findViewById(R.id.welfare_rule);
        // This registration makes the rules panel closable; without it, the arrow on that panel
        // reaches no one.
        ruleView.setCustomRuleBackListener(this);
        // From here on, each change of the consent box sets the button's enabled state to match
        // it.
        consentCheckBox.setOnCheckedChangeListener(this);
        switchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_weldatre_custom_rule) {
            showRule();
        } else if (id == R.id.btn_welfare_custom_switch) {
            submitSwitch();
        } else if (id == R.id.iv_pk_title_back && viewBackListener != null) {
            viewBackListener.onDismiss();
        }
    }

    private void showRule() {
        rootLayout.setVisibility(GONE);
        ruleView.show();
    }

    private void submitSwitch() {
        // Sends "1" as the switch value. On failure the server message is shown unless it is
        // empty, and the screen stays as it was so the user can press again.
        WelfareBiz.getInstance().setCustomSwitch(getContext().getApplicationContext(), "1", new WelfareBiz.StatusCallback() {
            @Override
            public void onDone() {
                onSwitchSuccess();
            }

            @Override
            public void onFailure(String errno, String errmsg) {
                if (!errmsg.isEmpty()) {
                    ToastUtil.showToast(getContext().getApplicationContext(), errmsg);
                }
            }

        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The consent box is the only view this listener is attached to, so buttonView is always
        // that box.
        if (buttonView != null) {
            switchButton.setEnabled(isChecked);
        }
    }

    @Override
    public void onBackClick() {
        // Undoes showRule in reverse: the rule panel is hidden and the main layout shown again.
        ruleView.setVisibility(GONE);
        rootLayout.setVisibility(VISIBLE);
    }

    private void onSwitchSuccess() {
        if (null != presenter) {
            // This view passes true, while WelfareList passes false after its changes; the
            // presenter decides what the flag means.
            presenter.loadWelfareInfo(true);
        }
    }

    public void setPresenter(WelfareContract.WelfarePresenterContract presenter) {
        this.presenter = presenter;
    }
}
