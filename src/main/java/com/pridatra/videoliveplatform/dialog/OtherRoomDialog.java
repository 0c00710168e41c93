/*
 * Shows a list of rooms in a full-height dialog attached to the right edge of the screen. The
 * adapter is created in the constructor, so `showRoom` can hand it data before or after the
 * dialog's views exist. `onCreate` attaches the adapter to the list. `showRoom` updates the data
 * and, on the first showing, sets immersive system UI flags before calling `show`.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomItemAdapter;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import tv.panda.videoliveplatform.AppServices;

public class OtherRoomDialog extends Dialog{
	protected ListView listView;
	
	protected RoomItemAdapter adapter;
	
	private Context context;
	
	private AppServices app;

	public OtherRoomDialog(Context context) {
		super(context, R.style.horizontal_dialog);
		this.context = context;
		app = (AppServices) getContext().getApplicationContext();
		
		// Creating the adapter here means `setRoomList` in `showRoom` works even before `onCreate`
		// has run.
		adapter = new RoomItemAdapter(this.context,app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_horizontal_otherroom);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
		adjustWindow();
		initListView();
	}
	
	private void initListView() {
		listView = (ListView) findViewById(R.id.other_room_list);
		listView.setAdapter(adapter);
	}
	
	private void adjustWindow(){
		Window dialogWindows = getWindow();
		WindowManager m = dialogWindows.getWindowManager();
 		Display display=m.getDefaultDisplay();
		WindowManager.LayoutParams params=getWindow().getAttributes();
		// The window height is the full display height, and the gravity keeps it on the right
		// side, centered vertically.
		params.height=display.getHeight();
	    dialogWindows.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		dialogWindows.setAttributes(params);
	}
	
	public void showRoom(RoomList info){
		adapter.setRoomList(info);
		// While the dialog is already showing, only the adapter data changes.
		if(!isShowing()){
			// keep the dialog in immersive full screen, like the player behind it
			int sysUiflag = getWindow().getDecorView().getSystemUiVisibility();
			sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(sysUiflag);
			show();
		}
	}

}
