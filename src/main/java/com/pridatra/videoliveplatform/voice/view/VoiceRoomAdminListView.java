/*
 * Shows the room's manager list: a header with the count and limit, a notice text, and either a
 * RecyclerView of managers or an empty-state layout. Each setManagerList call builds a new adapter
 * from the given items. It forwards the adapter's item clicks to the listener set through
 * setOnItemClickListener.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.adapter.VoiceRoomManagerListAdapter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.listener.ViewClickListener;

/**
 * 语聊房间管家
 */
public class VoiceRoomAdminListView extends FrameLayout {

    private RecyclerView managerRecycler;
    private TextView managerNumText;
    private TextView managerTotalText;
    private LinearLayout emptyLayout;
    /**
     * Kept so setManagerList can build its layout manager.
     */
    private Context context;
    private PandaApplication application;

    private ViewClickListener itemClickListener;
    private VoiceRoomManagerListAdapter managerAdapter;

    public VoiceRoomAdminListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceRoomAdminListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceRoomAdminListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        application = (PandaApplication) context.getApplicationContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_voice_room_manager_list_view, this, true);
        managerRecycler = (RecyclerView) view.findViewById(R.id.rl_voice_room_manager_list);
        managerNumText = (TextView) view.findViewById(R.id.tv_voice_manager_num);
        managerTotalText = (TextView) view.findViewById(R.id.tv_voice_manager_total);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_voice_admin_empty);
    }

    public void setManagerList(VoiceQueueList voiceRoomManagerList) {
        // For total 2 and max 5, the header reads 房间管家 (2/5).
        managerNumText.setText(String.format("房间管家 (%s/%s)", voiceRoomManagerList.total, voiceRoomManagerList.max));
        managerTotalText.setText(voiceRoomManagerList.notice);
        // Null or empty items show the empty layout and hide the list; any other list does the
        // reverse.
        if (voiceRoomManagerList.items == null || voiceRoomManagerList.items.isEmpty()) {
            emptyLayout.setVisibility(VISIBLE);
            managerRecycler.setVisibility(GONE);
        } else {
            emptyLayout.setVisibility(GONE);
            managerRecycler.setVisibility(VISIBLE);
            // A new adapter and layout manager replace the old ones on every call that has items,
            // so earlier adapter state is not kept.
            managerAdapter = new VoiceRoomManagerListAdapter(R.layout.layout_voice_item_room_manager, voiceRoomManagerList.items, application);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            managerRecycler.setLayoutManager(layoutManager);
            managerRecycler.setAdapter(managerAdapter);
            managerAdapter.setOnManagerActionListener(new ViewClickListener() {
                @Override
                public void onClick(View view, int id, int tag, int position) {
                    // Clicks are forwarded without a null check, so setOnItemClickListener must be
                    // called before any item can be clicked.
                    itemClickListener.onClick(view, id, tag, position);
                }
            });
        }
    }

    public void setOnItemClickListener(ViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
