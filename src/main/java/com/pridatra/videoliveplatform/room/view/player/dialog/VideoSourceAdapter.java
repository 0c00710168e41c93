/*
 * Turns a count of stream lines into list rows, each with three quality buttons, plus one trailing
 * sound-only row whenever at least one line exists. The selected row, stream type and current
 * VideoInfo come in through the constructor and updateSource, which recompute plModeOn and redraw.
 * A tap either reports straight to the OnLineSelectListener, held weakly so the adapter does not
 * keep its owner alive, or first opens a SwitchDawangkaDialog whose result on dismissal decides
 * whether the choice is reported.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.dawangka.dialog.SwitchDawangkaDialog;
import com.pridatra.videoliveplatform.dawangka.check.DawangkaChecks;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog.OnLineSelectListener;

import java.lang.ref.WeakReference;

import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

public class VideoSourceAdapter extends BaseAdapter {
	/**
	 * If the listener's owner has been collected, get() returns null and taps report nothing.
	 */
	private WeakReference<VideoLineSettingsDialog.OnLineSelectListener> listenerRef = null;
	private Context context;
	private LayoutInflater inflater;
	private int sourceCount = 0;
	private int selectedPosition = 0;
	private String streamType = VideoInfo.STREAM_TYPE_HD;
	/**
	 * Nothing here reassigns this, so getCount adds the sound-only row whenever sourceCount is
	 * above zero.
	 */
	private boolean hasExtraRow = true;
	/**
	 * True only when the mobile-data warning applies and the stream number for plFlag is "14". It
	 * changes the first row's title and lets a tap on the selected row skip the confirmation
	 * dialog.
	 */
	private boolean plModeOn = false;
	private EnterRoomState roomState;
	private VideoInfo videoInfo;

	public VideoSourceAdapter(Context context, VideoLineSettingsDialog.OnLineSelectListener listener, int sourceCount,
							  int selectedPosition, String streamType, EnterRoomState mEnterRoomState) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listenerRef = new WeakReference<>(listener);
		this.sourceCount = sourceCount;
		this.selectedPosition = selectedPosition;
		this.streamType = streamType;
		this.roomState = mEnterRoomState;
		// mEnterRoomState and its mInfoExtend must be non-null, or construction throws here.
		this.videoInfo = mEnterRoomState.mInfoExtend.videoInfo;

		refreshPlState();
	}

	public void updateSource(int selectedPosition, String streamType, VideoInfo videoInfo) {
		this.selectedPosition = selectedPosition;
		this.streamType = streamType;
		this.videoInfo = videoInfo;

		refreshPlState();

		this.notifyDataSetChanged();
	}

	/**
	 * Runs on construction and on every updateSource, because both the network check and videoInfo
	 * can change between calls. Every path that does not meet both conditions leaves plModeOn
	 * false.
	 */
	public void refreshPlState() {
		if (DawangkaChecks.shouldWarnMobileData(context)) {
			String plStreamNum = videoInfo.getStreamNum(videoInfo.plFlag);
			if (!TextUtils.isEmpty(plStreamNum) && "14".equals(plStreamNum)) {
				plModeOn = true;
			} else {
				plModeOn = false;
			}
		} else {
			plModeOn = false;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * For example, sourceCount 3 gives 4 rows: rows 0 to 2 are lines and row 3 is sound-only.
	 * sourceCount 0 gives no rows at all, not a lone sound-only row.
	 */
	@Override
	public int getCount() {
		int count = sourceCount;
		if (sourceCount > 0) {
			count += hasExtraRow ? 1 : 0;
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The sound-only row is the one whose index equals sourceCount, the extra row after the
		// last line.
		boolean isSoundOnly = sourceCount > 0 && sourceCount == position;

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.video_source_item, parent, false);

			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			holder.stdLayout = convertView.findViewById(R.id.ll_vsi_std);
			holder.chaoqingButton = (TextView)convertView.findViewById(R.id.btn_chaoqing);
			holder.gaoqingButton = (TextView)convertView.findViewById(R.id.btn_gaoqing);
			holder.puqingButton = (TextView)convertView.findViewById(R.id.btn_puqing);
			holder.soundOnlyLayout = convertView.findViewById(R.id.ll_vsi_sound_only);
			holder.soundOnlyButton = (TextView)convertView.findViewById(R.id.btn_sound_only);
			holder.bottomGapView = convertView.findViewById(R.id.bottom_gap);
			holder.topGapView = convertView.findViewById(R.id.top_gap);
			holder.gapView = convertView.findViewById(R.id.gap);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so every visibility is set on each bind in both branches; a reused
		// view would otherwise keep its old layout.
		if (position == 0) {
			holder.topGapView.setVisibility(View.VISIBLE);
			holder.gapView.setVisibility(View.GONE);
		} else {
			holder.topGapView.setVisibility(View.GONE);
			holder.gapView.setVisibility(View.VISIBLE);
		}
		if (isSoundOnly) {
			holder.bottomGapView.setVisibility(View.VISIBLE);
			holder.stdLayout.setVisibility(View.GONE);
			holder.soundOnlyLayout.setVisibility(View.VISIBLE);
		} else {
			holder.bottomGapView.setVisibility(View.GONE);
			holder.stdLayout.setVisibility(View.VISIBLE);
			holder.soundOnlyLayout.setVisibility(View.GONE);
		}

		// Row 0 shows the main-line title, or the config label in pl mode. Later rows show the
		// backup title plus their index, so position 2 gets the backup title followed by "2". The
		// sound-only row replaces that text with a fixed literal.
		if (position == 0) {
			if (!plModeOn) {
				holder.titleView.setText(R.string.video_source_title_main);
			} else {
				holder.titleView.setText(ConfigManager.getLabel());
			}
		} else {
			String strText = context.getString(R.string.video_source_title_backup);
			strText += String.valueOf(position);
			if (isSoundOnly) {
				strText = "声音线路";
			}
			holder.titleView.setText(strText);
		}

		final int nIndex = position;

		// All four buttons are reset to normal before highlighting, or a recycled view would keep
		// an earlier highlight.
		holder.chaoqingButton.setBackgroundResource(R.drawable.xianlu_normal);
		holder.gaoqingButton.setBackgroundResource(R.drawable.xianlu_normal);
		holder.puqingButton.setBackgroundResource(R.drawable.xianlu_normal);
		holder.soundOnlyButton.setBackgroundResource(R.drawable.xianlu_normal);

		// Only the button that matches the current stream type on the selected row is highlighted.
		if ((position == selectedPosition) && streamType.equals(VideoInfo.STREAM_TYPE_SD)) {
			holder.chaoqingButton.setBackgroundResource(R.drawable.xianlu_pressed);
		}
		if ((position == selectedPosition) && streamType.equals(VideoInfo.STREAM_TYPE_HD)) {
			holder.gaoqingButton.setBackgroundResource(R.drawable.xianlu_pressed);
		}
		if ((position == selectedPosition) && streamType.equals(VideoInfo.STREAM_TYPE_OD)) {
			holder.puqingButton.setBackgroundResource(R.drawable.xianlu_pressed);
		}
		// This check ignores position, but the button only shows on the sound-only row because its
		// layout is hidden elsewhere.
		if (streamType.equals(VideoInfo.STREAM_TYPE_SOUND_ONLY)) {
			holder.soundOnlyButton.setBackgroundResource(R.drawable.xianlu_pressed);
		}

		holder.chaoqingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog opens only when all of these hold: the main line (row 0)
				// is selected, the tap is not on the selected row in pl mode, the mobile-data
				// warning applies, and videoInfo has stream number 14. In every other case row
				// nIndex and SD go straight to the listener.
				if (((selectedPosition == position) && plModeOn) || selectedPosition != 0
						|| !DawangkaChecks.shouldWarnMobileData(context)
						|| !DawangkaChecks.hasStreamNum14(videoInfo)) {
					if (listenerRef != null) {
						OnLineSelectListener listener = listenerRef.get();
						if (listener != null) {
							listener.onLineSelected(nIndex, VideoInfo.STREAM_TYPE_SD);
						}
					}
				} else {
					showSourceDialog(context, position, VideoInfo.STREAM_TYPE_SD);
				}
			}
		});

		// Same rule as the SD button, reporting HD.
		holder.gaoqingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((selectedPosition == position) && plModeOn) || selectedPosition != 0
						|| !DawangkaChecks.shouldWarnMobileData(context)
						|| !DawangkaChecks.hasStreamNum14(videoInfo)) {
					if (listenerRef != null) {
						OnLineSelectListener listener = listenerRef.get();
						if (listener != null) {
							listener.onLineSelected(nIndex, VideoInfo.STREAM_TYPE_HD);
						}
					}
				} else {
					showSourceDialog(context, position, VideoInfo.STREAM_TYPE_HD);
				}
			}
		});

		// Same rule as the SD button, reporting OD.
		holder.puqingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((selectedPosition == position) && plModeOn) || selectedPosition != 0
						|| !DawangkaChecks.shouldWarnMobileData(context)
						|| !DawangkaChecks.hasStreamNum14(videoInfo)) {
					if (listenerRef != null) {
						OnLineSelectListener listener = listenerRef.get();
						if (listener != null) {
							listener.onLineSelected(nIndex, VideoInfo.STREAM_TYPE_OD);
						}
					}
				} else {
					showSourceDialog(context, position, VideoInfo.STREAM_TYPE_OD);
				}
			}
		});

		holder.soundOnlyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the quality buttons, this prompts only when switching away from the
				// selected main line while the warning applies, the lineKey preference is still
				// false (its default), and stream 14 exists. Otherwise it reports index 0 with the
				// sound-only type and logs BUTTON_VOICE_ONLY for the room; the event is logged
				// even if the weak listener has been collected.
				if ((selectedPosition != position) && (selectedPosition == 0) && DawangkaChecks.shouldWarnMobileData(context) &&
						!PreferenceUtils2.getDefaultBoolean(context, DawangkaKeys.lineKey, false) &&
						DawangkaChecks.hasStreamNum14(videoInfo)) {
					showSourceDialog(context, position, VideoInfo.STREAM_TYPE_SOUND_ONLY);
				} else if (listenerRef != null) {
					OnLineSelectListener listener = listenerRef.get();
					if (listener != null) {
						listener.onLineSelected(0, VideoInfo.STREAM_TYPE_SOUND_ONLY);
					}
					// The application context must implement AppServices, or this cast throws.
					AppServices mPandaApp = (AppServices) context.getApplicationContext();
					mPandaApp.getStatisticService().reportEvent(mPandaApp, roomState.mRoomId, RbiCode.BUTTON_VOICE_ONLY);
				}
			}
		});

		return convertView;
	}

	/**
	 * The result is read in onDismiss, so a choice is reported only after the dialog closes. A
	 * result of 1 forwards pos and streamType; any other value drops the choice. The streamType
	 * parameter shadows the field, so the tapped type is reported, not the current one.
	 */
	private void showSourceDialog(Context act, final int pos, final String streamType) {
		final SwitchDawangkaDialog dlg = new SwitchDawangkaDialog(act);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				int nType = dlg.getResult();
				switch (nType) {
					case 1:
						if (listenerRef != null) {
							OnLineSelectListener listener = listenerRef.get();
							if (listener != null) {
								listener.onLineSelected(pos, streamType);
							}
						}
						break;
				}
			}
		});
		dlg.show();
	}

	/**
	 * Caches each row's subviews on the view tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView titleView;
		public View stdLayout;
		public TextView chaoqingButton;
		public TextView gaoqingButton;
		public TextView puqingButton;
		public View soundOnlyLayout;
		public TextView soundOnlyButton;
		public View gapView;
		public View bottomGapView;
		public View topGapView;
	}
}
