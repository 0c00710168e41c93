/*
 * Hosts a list of a room's video lines, inflated from its own layout in every constructor. The
 * first setLineData call builds the list adapter from the line count, the selected line index and
 * the stream type. Later calls pass only a new index, stream type and video info to the existing
 * adapter.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

public class VideoLineSettingsLayout extends FrameLayout {

	private ListView listView;

	private VideoSourceAdapter adapter;

	public VideoLineSettingsLayout(Context context) {
		super(context);
		initViews();
	}

	public VideoLineSettingsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public VideoLineSettingsLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VideoLineSettingsLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.room_layout_video_line_settings, this);
		listView = (ListView) findViewById(R.id.select_video_source_list);
	}

	public void setLineData(VideoLineSettingsDialog.OnLineSelectListener listener,
			EnterRoomState mEnterRoomState, int lineIndex, String streamType) {
		// The listener, the line count and the room state are used only when the adapter is first
		// built; later calls cannot change them.
		if (adapter == null) {
			adapter = new VideoSourceAdapter(getContext(), listener,
					mEnterRoomState.mInfoExtend.videoInfo
							.lines.size(), lineIndex, streamType,mEnterRoomState);
			listView.setAdapter(adapter);
		} else {
			adapter.updateSource(lineIndex, streamType,
					mEnterRoomState.mInfoExtend.videoInfo);
		}
	}

}
