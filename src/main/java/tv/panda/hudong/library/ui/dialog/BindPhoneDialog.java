package tv.panda.hudong.library.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.BindPhoneDialogDismissEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 未绑定手机时提示绑定手机界面
 */

public class BindPhoneDialog {

    private DialogView mDialogView;

    private View mContentView;

    private ImageView mClose;

    private TextView mBindPhoneEntry;

    private TextView mTipText;

    private AppServices mIPandaApp;

    private PlayerService mAccountService;

    private Activity mActivity;

    private static final String TAG = "BindPhoneDialog";

    public BindPhoneDialog(AppServices iPandaAppBase, Activity activity) {
        super();
        mActivity = activity;
        mIPandaApp = iPandaAppBase;
        // The account service may be null; this is checked only when the entry button is clicked.
        mAccountService = iPandaAppBase.getAccountService();
        initDialog();
    }

    /**
     * 弹窗初始化
     */
    private void initDialog() {
        // The layout is inflated with the application context and no parent, while the DialogView
        // itself is created with the activity.
        mContentView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(
                R.layout.xy_dialog_bind_phone_tip, null);
        mClose = (ImageView) mContentView.findViewById(R.id.xy_dialog_bind_phone_layout_close);
        mTipText = (TextView) mContentView.findViewById(R.id.xy_dialog_bind_phone_layout_tip_text);
        mTipText.setText(R.string.dialog_bind_phone_comment_dialog);
        mBindPhoneEntry = (TextView) mContentView.findViewById(R.id.xy_dialog_bind_phone_layout_entry);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissDialog();
            }
        });
        mBindPhoneEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAccountService) {
                    mAccountService.bindPhone(mIPandaApp, mActivity, null);
                }
                dissMissDialog();
            }
        });
        mDialogView = new DialogView(mActivity, mContentView);
        mDialogView.setDimBehind(true);
        mDialogView.setGravity(Gravity.CENTER);
    }

    /**
     * 隐藏对话框
     */
    public void dissMissDialog() {
        // Checking registration first makes repeated dismissals harmless, including a close click
        // that follows a dismiss event.
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
        if (null != mDialogView) {
            mDialogView.dismissDialog();
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Repeated show() calls register only once, so one dismiss event still triggers a single
        // close.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
        mDialogView.showDialog();
    }

    /**
     * This only receives events while the prompt is registered, between show() and the next
     * dismissal.
     */
    public void onEventMainThread(BindPhoneDialogDismissEvent event) {
        dissMissDialog();
    }

    /**
     * The new text stays in the view, so later calls to show() without an argument keep it rather
     * than restoring the default prompt.
     */
    public void show(int textResId) {
        if (mTipText != null) {
            mTipText.setText(textResId);
        }
        show();
    }
}
