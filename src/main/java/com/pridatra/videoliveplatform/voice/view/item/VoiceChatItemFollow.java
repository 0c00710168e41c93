/*
 * Shows a horizontal strip of followed users inside a voice chat list entry. Every constructor
 * runs setupViews, which inflates the layout, casts the application context to AppServices and
 * gives the RecyclerView an adapter with no data. bindData later stores the fragment and hands the
 * follow list to that adapter. Each row loads an avatar through the image service tied to the
 * stored fragment, shows the nickname and opens the user's voice room on click.
 */
package com.pridatra.videoliveplatform.voice.view.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.voice.data.entity.bean.FollowList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomListItem;

import tv.panda.videoliveplatform.AppServices;

/**
 * Desc: 语聊项 - 关注
 */

public class VoiceChatItemFollow extends FrameLayout {
  private RecyclerView recyclerView;
  private AppServices appContext;
  private BaseQuickAdapter adapter;
  private Fragment fragment;

  public VoiceChatItemFollow(@NonNull Context context) {
    super(context);
    setupViews();
  }

  public VoiceChatItemFollow(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setupViews();
  }

  public VoiceChatItemFollow(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupViews();
  }

  private void setupViews() {
    inflate(getContext(), R.layout.layout_voice_chat_follow_internal, this);
    // The application object must implement AppServices, or this cast throws while the view is
    // being built.
    appContext = (AppServices) getContext().getApplicationContext();

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // The adapter starts with null data, so rows appear only after bindData supplies a list.
    adapter = new BaseQuickAdapter(R.layout.layout_voice_chat_follow_internal_item, null) {
      @Override
      protected void convert(BaseViewHolder holder, Object o) {
        convertItem(holder, (FollowList.FollowItem) o);
      }

      protected void convertItem(BaseViewHolder helper, final FollowList.FollowItem item) {
        ImageView avatar = helper.getView(R.id.iv_avatar);
        // Reads the fragment field at bind time, so rows use whichever fragment the latest
        // bindData call stored, which may be null.
        appContext.getImageService().loadImageWithFragment(fragment, avatar, R.drawable.ic_avatar_default, item.avatar,
            true);

        TextView text = helper.getView(R.id.tv_name);
        text.setText(item.nickName);

        helper.itemView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            LiveRoomNavigator.startLiveRoom(VoiceChatItemFollow.this.getContext(), item.roomId, LiveRoomNavigator.styleVoice,
                null, null, 0);
          }
        });
      }
    };
    recyclerView.setAdapter(adapter);
  }

  /**
   * The fragment is stored before setNewData so that rows bound from the new list already load
   * images with it. item.extraInfo must not be null.
   */
  public void bindData(RoomListItem item, @Nullable Fragment fragment) {
    this.fragment = fragment;
    adapter.setNewData(item.extraInfo.follows);
  }
}
