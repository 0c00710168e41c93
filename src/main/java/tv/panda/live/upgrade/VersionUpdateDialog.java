/*
 * An optional update dialog that shows the version and changelog and records in result which
 * button closed it, for the caller's dismiss listener. Close and later set 0, update sets 1, and
 * back or an outside touch leave -1, because the dialog is cancelable.
 */
package tv.panda.live.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.res.dialog.BaseDialog2;

public class VersionUpdateDialog extends BaseDialog2 implements View.OnClickListener {
	
	private TextView versionText;
	private TextView descText;
	public int result = -1; //0表示下次在说，1表示点击升级按钮
	public VersionUpdateDialog(Context context) {
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected int getStyleRes() {
		return 0;
	}

	@Override
	protected View onCreateView() {
		View layout = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_version_update_dialog, null);
		layout.findViewById(R.id.ll_version_update_close).setOnClickListener(this);
		layout.findViewById(R.id.btn_version_update).setOnClickListener(this);
		layout.findViewById(R.id.btn_version_update_later).setOnClickListener(this);
		versionText = (TextView) layout.findViewById(R.id.tv_version_update_version);
		descText = (TextView) layout.findViewById(R.id.tv_version_update_desc);
		return layout;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_version_update_close || id == R.id.btn_version_update_later){
			dismiss();
			result = 0;
		}else if(id == R.id.btn_version_update){
			dismiss();
			result = 1;
		}
	}
	
	public void setVersionInfo(String version,String log){
		// Adds a "V" prefix to the version, so "2.3.1" is shown as "V2.3.1".
		versionText.setText("V"+version);
		descText.setText(log);
	}
}
