/*
 * Sends taps on the title bar's return button to the page's handleBackPress, so they behave like
 * the back key.
 */
package com.unicom.xiaowo.login.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener{
	
	private BaseAuthActivity page;
	
	CloseClickListener(BaseAuthActivity page){
		this.page = page;
	}
	
	@Override
	public final void onClick(View view){
		this.page.handleBackPress();
	}
}
