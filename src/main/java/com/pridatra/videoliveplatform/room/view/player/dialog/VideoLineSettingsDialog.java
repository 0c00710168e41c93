/*
 * Right-anchored, full-height dialog that hosts a VideoLineSettingsLayout for choosing a stream
 * line and quality. The constructor inflates the content, sizes the window and binds the layout,
 * so that layout exists before any data call. setOnLineSelectListener must come before
 * showLineSettings or updateLineSettings, because both hand the listener held at that moment to
 * the layout. showLineSettings refreshes the data and, if needed, opens the dialog in immersive
 * mode; updateLineSettings only refreshes the data.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

public class VideoLineSettingsDialog extends Dialog {
	public interface OnLineSelectListener {
		void onLineSelected(int lineIndex, String streamType);
	}

	private OnLineSelectListener selectListener;
	private VideoLineSettingsLayout lineLayout;
	
	public VideoLineSettingsDialog(Context context) {
		// The single-argument form falls back to the horizontal_dialog style.
		this(context, R.style.horizontal_dialog);
	}

	public VideoLineSettingsDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.room_dialog_videoline_settings);

		configureWindow();
		bindViews();
    }
	
	public void setOnLineSelectListener(OnLineSelectListener listener) {
		selectListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
	}

	/**
	 * Sets the window height to the display height and pins the window to the right edge,
	 * vertically centred; the width is left to the theme and layout, so a 1080-pixel-tall display
	 * gives a 1080-pixel-tall side panel.
	 */
	private void configureWindow() {
		Window dialogWindows = getWindow();
		WindowManager windowManager = dialogWindows.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = metrics.heightPixels;
		dialogWindows.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		dialogWindows.setAttributes(params);
	}

	private void bindViews() {
		lineLayout = (VideoLineSettingsLayout)findViewById(R.id.layout_select_video_source_view);
	}
	
	/**
	 * The listener and line data are pushed on every call, even when the dialog is already open.
	 * The system UI flags go onto the decor view before show(), so the dialog opens with the
	 * status and navigation bars hidden and sticky immersive behaviour, which keeps a fullscreen
	 * player from being interrupted.
	 */
	public void showLineSettings(EnterRoomState mEnterRoomState, int selectedLine, String streamType) {
		lineLayout.setLineData(selectListener, mEnterRoomState, selectedLine, streamType);
		if(!isShowing()) {
			int sysUiflag = getWindow().getDecorView().getSystemUiVisibility();
			sysUiflag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			sysUiflag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			sysUiflag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			sysUiflag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(sysUiflag);
			show();
		}
	}

	public void updateLineSettings(EnterRoomState mEnterRoomState, int selectedLine, String streamType) {
		lineLayout.setLineData(selectListener, mEnterRoomState, selectedLine, streamType);
	}
}
