/*
 * Treats a tap on switch account as leaving the flow: it reports a close, then finishes every
 * tracked page.
 */
package com.unicom.xiaowo.login.ui;

import android.view.View;

import com.unicom.xiaowo.login.b.LoginReporter;

final class SwitchAccountClickListener implements View.OnClickListener {
	
	private QuickLoginActivity page;
	
	SwitchAccountClickListener(QuickLoginActivity page){
		this.page = page;
	}
	
	@Override
	public final void onClick(View view){
		LoginReporter.getInstance().reportClose();
		QuickLoginActivity.finishAll();
	}
}
