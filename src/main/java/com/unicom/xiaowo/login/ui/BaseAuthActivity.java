/*
 * Shared screen frame for the login pages, driven through LocalActivity callbacks that receive the
 * host Activity as a Context. onCreate builds a root layout with a title bar on top, an agreement
 * bar at the bottom and a content area between them, which subclasses fill through addContentView.
 * A static list tracks each host passed to onCreate: onDestroy and handleBackPress remove it, and
 * finishAll finishes every entry and drops the list. The back key and the title's return button
 * both lead to handleBackPress, which reports a cancel only when it closes the last tracked page.
 */
package com.unicom.xiaowo.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.xiaowo.login.LocalActivity;
import com.unicom.xiaowo.login.RegistMgr;
import com.unicom.xiaowo.login.b.LoginReporter;
import com.unicom.xiaowo.login.c.ResourceUtil;
import com.unicom.xiaowo.login.e.DeviceUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseAuthActivity implements LocalActivity {
	
	/**
	 * Host handed to onCreate and cast back to Activity by the other methods, so onCreate must run
	 * before any of them.
	 */
	Context context;
	
	private RelativeLayout titleLayout;//标题设置
	private RelativeLayout contentLayout;//内容设置
	private RelativeLayout agreementLayout;//协议设置
	private RelativeLayout rootLayout;//总设置
	
	private Button returnButton;//返回设置
	private TextView loginButton;//登录
	private TextView authorizedText;
	private TextView agreementText;//协议
	private CheckBox agreementCheckBox;//是否同意
	
	/**
	 * Static across all pages so one finishAll call can close the whole flow; it is null after
	 * finishAll until the next onCreate creates a new list.
	 */
	private static List activityStack = new ArrayList();
	
	/**
	 * 关闭所有的Activity
	 */
	public static void finishAll(){
		// Each host is asked to finish, then the list is dropped rather than cleared, so the
		// onDestroy calls that follow see null and skip removal. An exception ends the loop
		// silently.
		try{
			if (activityStack != null && activityStack.size() != 0){
				for(Iterator iter = activityStack.iterator(); iter.hasNext();)
					((Activity) iter.next()).finish();
				activityStack = null;
			}
		}catch(Exception e){
		}
	}

	@Override
	public void onCreate(Context context, Bundle saveInstanceData) {
		
		this.context = context;
		Activity localActivity = (Activity) this.context;
		
		// Recreate the list if an earlier finishAll dropped it, so a new flow starts tracking from
		// empty.
		if(activityStack == null){
			activityStack = new ArrayList();
		}
		
		activityStack.add(localActivity);
		
		
		View title_layout_view = ResourceUtil.inflateView(this.context, "unicomsdk_title");
		View privacy_layout_view = ResourceUtil.inflateView(this.context, "unicomsdk_service_agreement");
		
		rootLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams rootLayout_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayout_lp);
		
		titleLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Ids 1 and 2 are used only by the content area's BELOW and ABOVE rules; changing one
		// means changing that rule too.
		titleLayout.setId(1);
		titleLayout.setLayoutParams(title_lp);
		titleLayout.addView(title_layout_view);
		rootLayout.addView(titleLayout);
		
		agreementLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams agreementlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		agreementlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		agreementLayout.setId(2);
		agreementLayout.setLayoutParams(agreementlp);
		agreementLayout.addView(privacy_layout_view);
		rootLayout.addView(agreementLayout);
		
		// Sized MATCH_PARENT but constrained below id 1 and above id 2, so it fills only the space
		// left between the title and agreement bars.
		contentLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams content_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		content_lp.addRule(RelativeLayout.BELOW,1);
		content_lp.addRule(RelativeLayout.ABOVE,2);
		contentLayout.setLayoutParams(content_lp);
		rootLayout.addView(contentLayout);
		
		((Activity) this.context).setContentView(rootLayout);
		
		// The inflated layouts must contain all five of these ids; a missing one leaves a null
		// that the setText and listener calls below dereference.
		agreementCheckBox = (CheckBox) agreementLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_service_checkbox"));
		returnButton = (Button) titleLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_title_return_button"));
		loginButton = (TextView) agreementLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_login_sure"));
		authorizedText = (TextView) agreementLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_login_authorized"));
		agreementText = (TextView) agreementLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_login_agreement"));
		
		loginButton.setText("登录即同意");
		agreementText.setText("《联通统一认证服务条款》");
		authorizedText.setText("并授权" + DeviceUtil2.getPhoneNumber(this.context) + "获取本机号码");
		
		agreementText.setOnClickListener(new AgreementClickListener(this));
		returnButton.setOnClickListener(new CloseClickListener(this));
		
		agreementCheckBox.setChecked(true);
	}
	
	@Override
	public void onStart(Context context) {
		
	}

	@Override
	public void onResume(Context context) {
		Activity mActivity = (Activity) this.context;
		// Reads the stored context, not the argument, and requests orientation 1 (portrait in
		// ActivityInfo constants) on each resume, calling the setter only when the value differs.
		if (mActivity.getRequestedOrientation() != 1) {
			mActivity.setRequestedOrientation(1);
		}
	}

	@Override
	public void onPause(Context context) {
		
	}

	@Override
	public void onStop(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
		Activity localActivity = ((Activity) this.context);
		
		try{
			// Removing a host that handleBackPress already removed is a no-op; the null check
			// covers a list dropped by finishAll.
			if(activityStack != null && activityStack.size() > 0){
				activityStack.remove(localActivity);
				
			}
		}catch(Exception e){}
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		
	}

	@Override
	public boolean onKeyDown(Context context, int keyCode, KeyEvent keyEvent) {
		
		// Every key code ends in return true, so the host treats all key presses as handled, but
		// only BACK triggers an action.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			
			return true;
		default:
			return true;
		}
		
		return true;
	}

	/**
	 * Finishes this page and removes it from the stack. With two tracked pages it just closes this
	 * one; with exactly one, the reporter is told of a cancel first. A null or empty stack does
	 * nothing.
	 */
	void handleBackPress() {
		try{
			if(activityStack != null){
				int stackSize = activityStack.size();
				if(stackSize > 1){
					//关闭当前页
					finish2();
					//弹栈
					activityStack.remove((Activity) context);
					
				}else if(stackSize == 1){//最后一个activity
					//上报取消
					LoginReporter.getInstance().reportCancel();
					finish2();
					activityStack.remove((Activity) context);
				}
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Finishes the host only if it is not already finishing, so repeated calls from back presses
	 * and callbacks finish it once; exceptions are swallowed.
	 */
	public final void finish2() {
		try {
			Activity activity = (Activity) this.context;
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyUp(Context context, int keyCode, KeyEvent keyEvent) {
		
		return false;
	}

	@Override
	public boolean onKeyLongPress(Context context, int keyCode, KeyEvent keyEvent) {
		
		return false ;
	}

	@Override
	public boolean onBackPressed(Context context) {
		
		return false;
	}

	@Override
	public boolean onTouchEvent(Context context, MotionEvent motionEvent) {
		
		return false;
	}

	@Override
	public boolean onActivityResult(Context context, int requestCode,
			int resultCode, Intent intent) {
		
		return false;
	}
	
	/**
	 * Sets a CustomClickListener on each view whose resource name is a key of the RegistMgr map.
	 * It searches rootLayout, so it must run after onCreate and after the content holding those
	 * ids is added. When a key has no view, the resulting exception skips only that key.
	 */
	public final void bindCustomClicks(Context context) {

		HashMap customMap = RegistMgr.getInstance().getCustomClickMap();
		
		if(customMap != null){
			
			for(String key : (Set<String>) customMap.keySet()){

				try{
					View v = this.rootLayout.findViewById(ResourceUtil.getViewId(context, key));
					v.setOnClickListener(new CustomClickListener(this, customMap, key));
				}catch(Exception e){
					
				}
			}
			
		}
	}

	/**
	 * Ignores the view if onCreate has not yet created the content area.
	 */
	public final void addContentView(View view) {
		if(this.contentLayout != null){
			this.contentLayout.addView(view);
		}
	}

	public final void hideAgreement(boolean hide) {
		if(this.agreementLayout != null){
			this.agreementLayout.setVisibility(View.GONE);
		}
	}
	
	public final Activity getActivity(){
		return (Activity) this.context;
	}
}
