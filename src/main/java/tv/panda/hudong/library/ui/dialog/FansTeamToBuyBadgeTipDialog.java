/*
 * Centered tip dialog telling the user they have no fan team badge, shown by the live room
 * dialog's use-badge button. Its single confirm button only closes it.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import tv.panda.hudong.library.R;

/**
 * 用户没有粉丝团徽章提示对话框
 */
public class FansTeamToBuyBadgeTipDialog extends BaseDialog {

	private Button btn_hd_fans_team_not_join_team_confirm;

	public FansTeamToBuyBadgeTipDialog(Context context) {

		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hd_dialog_fans_team_have_no_badge;
	}

	@Override
	protected void initView(View view) {

		btn_hd_fans_team_not_join_team_confirm = (Button) view.findViewById(R.id.btn_hd_fans_team_not_join_team_confirm);

		// Confirm only closes this dialog; it opens nothing else.
		btn_hd_fans_team_not_join_team_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissDialog();
			}
		});
	}

	@Override
	protected void initDialogAttribute(DialogView dialogView) {
		super.initDialogAttribute(dialogView);
		dialogView.setGravity(Gravity.CENTER);
		// The content behind the dialog is dimmed to 0.3.
		dialogView.setDimBehind(true);
		dialogView.setDimAmount(0.3f);
	}
}
