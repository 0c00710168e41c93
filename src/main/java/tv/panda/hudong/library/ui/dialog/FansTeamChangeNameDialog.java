/*
 * Lets the user edit a fan-team group name and, after a 2 to 4 character check, hands it on to a
 * confirmation dialog. initView fills and focuses the field and inflates a button row styled by
 * type. Clicks then either cancel or validate the name.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;

public class FansTeamChangeNameDialog extends BaseDialog implements View.OnClickListener {
    private String groupName;
    private EditText et;
    private int type;

    public FansTeamChangeNameDialog(Context context, String groupName, int type) {
        super(context);
        this.groupName = groupName;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_fans_team_change_name_dialog;
    }

    @Override
    protected void initView(View findViewById) {
        // The null check lets setSelection below put the cursor at the end without failing, since
        // a null name starts as empty.
        if (groupName == null) {
            groupName = "";
        }
        et = (EditText) findViewById.findViewById(R.id.change_name_et);

        // The stub's layout and top margin have to be set before inflate. The confirm and cancel
        // buttons exist only after inflate, so their lookups come after it. For example,
        // ANCHOR_XINGXIU gets a 15dp margin and ANCHOR_XINGYAN gets 19dp.
        ViewStub sureCancelViewStub = (ViewStub) findViewById.findViewById(R.id.sure_cancel_layout);
        if (type == FansTeamAnchorDialog.ANCHOR_XINGXIU) {
            sureCancelViewStub.setLayoutResource(R.layout.hd_xx_fans_team_sure_cancel_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sureCancelViewStub.getLayoutParams();
            layoutParams.topMargin = Utils.d2p(mContext, 15);
        } else if (type == FansTeamAnchorDialog.ANCHOR_XINGYAN) {
            sureCancelViewStub.setLayoutResource(R.layout.hd_xy_fans_team_sure_cancel_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sureCancelViewStub.getLayoutParams();
            layoutParams.topMargin = Utils.d2p(mContext, 19);
        }
        sureCancelViewStub.inflate();
        findViewById.findViewById(R.id.change_name_sure_tv).setOnClickListener(this);
        findViewById.findViewById(R.id.change_name_cancel_tv).setOnClickListener(this);
        et.setText(groupName);
        et.requestFocus();
        et.setSelection(groupName.length());
        // The keyboard is requested 300ms later rather than right away, giving the dialog time to
        // appear with the field focused.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 300);

    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setGravity(Gravity.CENTER);
        dialog.setWidth(Utils.d2p(mContext, 288));
        // Only ANCHOR_XINGXIU dims what is behind the dialog, at 30%.
        if (type == FansTeamAnchorDialog.ANCHOR_XINGXIU) {
            dialog.setDimBehind(true);
            dialog.setDimAmount(0.3f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_name_sure_tv) {
            // The dialog is closed before validation, so a rejected name only shows a toast. For
            // example, "a" or "abcde" is rejected, while "ab" or "abcd" opens
            // FansTeamChangeNameSureDialog with the same type.
            dismissDialog();
            groupName = et.getText().toString();
            if (TextUtils.isEmpty(groupName) || groupName.length() < 2 || groupName.length() > 4) {
                ToastUtil.showCenter(mContext, "名称应为2~4个字，请修改后重试");
            } else {
                FansTeamChangeNameSureDialog sureDialog = new FansTeamChangeNameSureDialog(mContext, groupName, type);
                sureDialog.show();

            }
        } else if (v.getId() == R.id.change_name_cancel_tv) {
            dismissDialog();
        }
    }

    private void showSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(et, 0);
        }
    }

}
