/*
 * Lists a player's stream lines, one row per line plus an optional last row for audio only, and
 * reports quality picks to a listener. Each normal row offers three quality buttons, and on the
 * row matching currentIndex the button for currentStream gets the pressed background; the audio
 * row offers a single button. The listener is held weakly, so the adapter does not keep it alive,
 * and clicks are dropped once it is gone. setSoundOnly adds or removes the audio row and refreshes
 * the list, and picking audio also reports a statistics event for pageId.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.RtmpDispatchInfo;

import java.lang.ref.WeakReference;

import tv.panda.videoliveplatform.AppServices;

public class VideoSourceAdapter extends BaseAdapter {

    /**
     * Holds one row's views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    static class SourceViewHolder {
        public TextView title;
        public View stdContainer;
        public TextView chaoqingButton;
        public TextView gaoqingButton;
        public TextView puqingButton;
        public View soundOnlyContainer;
        public TextView soundOnlyButton;
        public View gap;
        public View bottomGap;
        public View topGap;
    }

    public interface StreamSelectListener {
        void onStreamSelected(int index, String stream);
    }

    private LayoutInflater inflater;
    private Context context;

    /**
     * Weak so the adapter does not keep the listener alive; once it is cleared, quality clicks do
     * nothing.
     */
    private WeakReference<StreamSelectListener> listenerRef;

    /**
     * Number of normal lines; the audio row, when shown, sits at the position equal to this value.
     */
    private int count;

    /**
     * Selected stream constant; compared with equals on every bind, so it must not be null.
     */
    private String currentStream;

    /**
     * Index of the selected line; only that row's quality buttons can show as pressed.
     */
    private int currentIndex;

    private boolean soundOnly;

    /**
     * Page id reported with the audio-only statistics event.
     */
    private String pageId;

    public VideoSourceAdapter(Context context, StreamSelectListener listener, int count, String currentStream,
                              int currentIndex, String pageId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listenerRef = new WeakReference<>(listener);
        this.count = count;
        this.currentStream = currentStream;
        this.currentIndex = currentIndex;
        this.pageId = pageId;
    }

    public void setSoundOnly(boolean soundOnly) {
        this.soundOnly = soundOnly;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Rows carry no data object, so the position serves as both id and item.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The audio row is added only when at least one normal line exists: count 3 with soundOnly
        // gives 4 rows, while count 0 gives 0 rows either way.
        if (this.count > 0) {
            return this.count + (soundOnly?1:0);
        } else {
            return this.count;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row just after the last normal line is the audio row, so with count 3 it is position
        // 3; the count > 0 check keeps position 0 from matching when count is 0.
        final boolean isSoundOnly = count > 0 && count == position;
        final SourceViewHolder holder;
        if (convertView == null) {
            holder = new SourceViewHolder();
            convertView = inflater.inflate(R.layout.video_source_item, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.stdContainer = convertView.findViewById(R.id.ll_vsi_std);
            holder.chaoqingButton = (TextView) convertView.findViewById(R.id.btn_chaoqing);
            holder.gaoqingButton = (TextView) convertView.findViewById(R.id.btn_gaoqing);
            holder.puqingButton = (TextView) convertView.findViewById(R.id.btn_puqing);
            holder.soundOnlyContainer = convertView.findViewById(R.id.ll_vsi_sound_only);
            holder.soundOnlyButton = (TextView) convertView.findViewById(R.id.btn_sound_only);
            holder.bottomGap = convertView.findViewById(R.id.bottom_gap);
            holder.topGap = convertView.findViewById(R.id.top_gap);

            holder.gap = convertView.findViewById(R.id.gap);

            convertView.setTag(holder);
        } else {
            holder = (SourceViewHolder) convertView.getTag();
        }
        // The first row gets top spacing, and later rows get the gap between rows instead.
        if (position == 0) {
            holder.topGap.setVisibility(View.VISIBLE);
            holder.gap.setVisibility(View.GONE);
        } else {
            holder.topGap.setVisibility(View.GONE);
            holder.gap.setVisibility(View.VISIBLE);
        }
        // The audio row alone gets the bottom gap and shows its own container in place of the
        // quality buttons.
        if (isSoundOnly) {
            holder.bottomGap.setVisibility(View.VISIBLE);
            holder.stdContainer.setVisibility(View.GONE);
            holder.soundOnlyContainer.setVisibility(View.VISIBLE);
        } else {
            holder.bottomGap.setVisibility(View.GONE);
            holder.stdContainer.setVisibility(View.VISIBLE);
            holder.soundOnlyContainer.setVisibility(View.GONE);
        }
        // Row 0 gets the main-line title; other rows get the backup title with their position
        // appended, so position 2 gives the backup text followed by 2, and the audio row replaces
        // that with its fixed text.
        if (position == 0) {
            holder.title.setText(R.string.video_source_title_main);
        } else {
            String strText = context.getString(R.string.video_source_title_backup);
            strText += position;
            if (isSoundOnly) {
                strText = "声音线路";
            }
            holder.title.setText(strText);
        }

        // Copied to a final local so the click listeners can capture the row index.
        final int nIndex = position;
        // All backgrounds are reset first, because a recycled view may still show another row's
        // pressed state.
        holder.chaoqingButton.setBackgroundResource(R.drawable.xianlu_normal);
        holder.gaoqingButton.setBackgroundResource(R.drawable.xianlu_normal);
        holder.puqingButton.setBackgroundResource(R.drawable.xianlu_normal);
        holder.soundOnlyButton.setBackgroundResource(R.drawable.xianlu_normal);

        // The chaoqing button maps to STREAM_SD, gaoqing to STREAM_HD and puqing to STREAM_OD; for
        // example currentIndex 1 with STREAM_HD marks only row 1's gaoqing button.
        if (position == currentIndex && currentStream.equals(RtmpDispatchInfo.STREAM_SD)) {
            holder.chaoqingButton.setBackgroundResource(R.drawable.xianlu_pressed);
        }
        if (position == currentIndex && currentStream.equals(RtmpDispatchInfo.STREAM_HD)) {
            holder.gaoqingButton.setBackgroundResource(R.drawable.xianlu_pressed);
        }
        if (position == currentIndex && currentStream.equals(RtmpDispatchInfo.STREAM_OD)) {
            holder.puqingButton.setBackgroundResource(R.drawable.xianlu_pressed);
        }
        // Checked without currentIndex, so the audio button shows pressed whenever the current
        // stream is audio only.
        if (currentStream.equals(RtmpDispatchInfo.STREAM_SOUND_ONLY)) {
            holder.soundOnlyButton.setBackgroundResource(R.drawable.xianlu_pressed);
        }
        holder.chaoqingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef != null) {
                    StreamSelectListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onStreamSelected(nIndex, RtmpDispatchInfo.STREAM_SD);
                    }
                }


            }
        });
        holder.gaoqingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef != null) {
                    StreamSelectListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onStreamSelected(nIndex, RtmpDispatchInfo.STREAM_HD);
                    }
                }

            }
        });
        holder.puqingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef != null) {
                    StreamSelectListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onStreamSelected(nIndex, RtmpDispatchInfo.STREAM_OD);
                    }
                }

            }
        });
        holder.soundOnlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef != null) {
                    StreamSelectListener listener = listenerRef.get();
                    if (listener != null) {
                        // Audio only is always reported with index 0, not the row position.
                        listener.onStreamSelected(0, RtmpDispatchInfo.STREAM_SOUND_ONLY);
                    }
                    // The statistics event is sent even when the weak listener has been cleared,
                    // because only listenerRef itself is checked.
                    AppServices mPandaApp = (AppServices) context.getApplicationContext();
                    mPandaApp.getStatisticService().reportEvent(mPandaApp, pageId, RbiCode.BUTTON_VOICE_ONLY);
                }

            }
        });

        return convertView;
    }
}
