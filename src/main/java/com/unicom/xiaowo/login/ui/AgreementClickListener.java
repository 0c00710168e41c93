/*
 * Opens a separate screen on tap. It builds an intent with ResourceUtil.createIntent from the
 * owning page's context, using selector 4, and starts it.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Intent;
import android.view.View;

import com.unicom.xiaowo.login.c.ResourceUtil;

final class AgreementClickListener implements View.OnClickListener {

	private BaseAuthActivity page;
	
	AgreementClickListener(BaseAuthActivity page){
		this.page = page;
	}
	
	@Override
	public final void onClick(View view) {
		
		Intent agreementPage = ResourceUtil.createIntent(page.context, 4);
		page.context.startActivity(agreementPage);
	}
}
