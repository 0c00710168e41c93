/*
 * Renders one fleet feed entry. The constructor fixes orientation, padding and width and looks up
 * the child views. bindItem first pulls the avatar URL, group avatar, nickname and snapshot out of
 * the item with null-safe defaults. It then picks, by item type, the header, body text, snapshot
 * block and action label. The relative update time is set last, for every type.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedItemInfo;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetFeedCommonItemLayoutInternal extends LinearLayout {
  private TextView nameText;
  private ImageView avatarView;
  private ImageView levelView;
  private TextView timeText;
  private TextView contentText;
  private FrameLayout checkRoomContainer;
  private ImageService imageService;
  private ImageView checkRoomBg;
  private TextView checkRoomText;
  private TextView actionText;

  public FleetFeedCommonItemLayoutInternal(Context context) {
    this(context, null);
  }

  public FleetFeedCommonItemLayoutInternal(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FleetFeedCommonItemLayoutInternal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setOrientation(VERTICAL);
    // 16dp of padding on every side, converted to pixels for the current display.
    int padding = DisplayUtils.dp2px(getContext(), 16.0F);
    setPadding(padding, padding, padding, padding);
    // The layout sets its own params to full parent width and content height before inflating its
    // children.
    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    inflate(getContext(), R.layout.layout_item_fleet_feed_common_internal, this);
    nameText = (TextView) findViewById(R.id.tv_name);
    avatarView = (ImageView) findViewById(R.id.iv_avatar);
    levelView = (ImageView) findViewById(R.id.iv_level);
    timeText = (TextView) findViewById(R.id.tv_time);
    contentText = (TextView) findViewById(R.id.tv_content);
    checkRoomContainer =(FrameLayout) findViewById(R.id.fl_check_room);
    checkRoomBg =(ImageView) findViewById(R.id.iv_checkroom_bg);
    checkRoomText =(TextView) findViewById(R.id.tv_checkroom);
    actionText =(TextView) findViewById(R.id.tv_action);
    imageService = ((AppServices) getContext().getApplicationContext()).getImageService();
  }

  public void bindItem(Fragment fragment, FleetFeedItemInfo itemInfo) {
    // These fall back to "" when userinfo or ext is null or the field is empty. An empty avatar
    // URL makes loadHeadAvatar skip loading.
    String headIconUrl = itemInfo.userinfo != null && !TextUtils.isEmpty(itemInfo.userinfo.avatar) ? itemInfo.userinfo.avatar : "";
    String groupIconUrl = itemInfo.ext != null && !TextUtils.isEmpty(itemInfo.ext.group_avatar) ? itemInfo.ext.group_avatar : "";
    String name= itemInfo.userinfo != null && !TextUtils.isEmpty(itemInfo.userinfo.nickName) ? itemInfo.userinfo.nickName : "";
    // Unlike the values above, a non-null ext passes room_snapshot through as it is, even if it is
    // null or empty.
    String snapshot= itemInfo.ext != null ?  itemInfo.ext.room_snapshot : "";
    // Each listed type sets the visibility of the snapshot block and the action label itself, so
    // no earlier bind's state carries over. Type 4 uses the group avatar and a fixed title. The
    // other listed types use the user avatar with the nickname header. An unlisted type changes
    // nothing except the time line.
    switch (itemInfo.getItemType()) {
      case 1: {
        checkRoomContainer.setVisibility(VISIBLE);
        loadHeadAvatar(fragment, headIconUrl);
        Spannable spannable = SpanTextBuilder.create(getContext())
            .append(name, R.dimen.sp_14, R.color.black_33, true)
            .append(" "+getContext().getString(R.string.fleet_item_title_check_room_info), R.dimen.sp_14, R.color.black_33, false)
            .build();
        nameText.setText(spannable);
        // The format string gets the content and the target, each replaced by "" when null or
        // empty.
        contentText.setText(String.format(getContext().getString(R.string.fleet_content_target), TextUtils.isEmpty(itemInfo.content)?"":itemInfo.content, TextUtils.isEmpty(itemInfo.target)?"":itemInfo.target));
        actionText.setVisibility(GONE);
        // The room snapshot becomes the block's background, with a default drawable as
        // placeholder.
        imageService.loadImage(checkRoomBg, R.drawable.bg_fleet_feed_checkroom, snapshot, false);
        break;
      }
      case 2: {
        checkRoomContainer.setVisibility(GONE);
        loadHeadAvatar(fragment, headIconUrl);
        Spannable spannable = SpanTextBuilder.create(getContext())
            .append(name, R.dimen.sp_14, R.color.black_33, true)
            .append(" "+getContext().getString(R.string.fleet_item_title_check_room_info), R.dimen.sp_14, R.color.black_33, false)
            .build();
        nameText.setText(spannable);
        // Types 2 and 1 share the same header string. Type 2 shows only the raw content, with no
        // target and no snapshot block.
        contentText.setText(TextUtils.isEmpty(itemInfo.content)?"":itemInfo.content);
        actionText.setVisibility(GONE);
        break;
      }
      case 3: {
        checkRoomContainer.setVisibility(GONE);
        loadHeadAvatar(fragment, headIconUrl);
        actionText.setVisibility(GONE);
        Spannable spannable = SpanTextBuilder.create(getContext())
            .append(name, R.dimen.sp_14, R.color.black_33, true)
            .append(" "+getContext().getString(R.string.fleet_item_title_info), R.dimen.sp_14, R.color.black_33, false)
            .build();
        nameText.setText(spannable);
        contentText.setText(TextUtils.isEmpty(itemInfo.content)?"":itemInfo.content);
        break;
      }
      //分红开始通知
      case 4: {
        checkRoomContainer.setVisibility(GONE);
        loadHeadAvatar(fragment, groupIconUrl);
        nameText.setText(getContext().getString(R.string.fleet_item_title_bonus));
        contentText.setText(TextUtils.isEmpty(itemInfo.content)?"":itemInfo.content);
        // The action label is shown only for types 4 and 11, each with its own fixed text.
        actionText.setVisibility(VISIBLE);
        actionText.setText(getContext().getString(R.string.fleet_bonus_start));
        break;
      }
      //车队分红
      case 5: {
        checkRoomContainer.setVisibility(GONE);
        loadHeadAvatar(fragment, headIconUrl);
        Spannable spannable = SpanTextBuilder.create(getContext())
            .append(name, R.dimen.sp_14, R.color.black_33, true)
            .append(" "+getContext().getString(R.string.fleet_item_title_receive_bonus), R.dimen.sp_14, R.color.black_33, false)
            .build();
        nameText.setText(spannable);
        contentText.setText(TextUtils.isEmpty(itemInfo.content)?"":itemInfo.content);
        actionText.setVisibility(GONE);
        break;
      }
      //领取红包消息
      case 11: {
        checkRoomContainer.setVisibility(GONE);
        loadHeadAvatar(fragment, headIconUrl);
        Spannable spannable = SpanTextBuilder.create(getContext())
            .append(name, R.dimen.sp_14, R.color.black_33, true)
            .append(" "+getContext().getString(R.string.fleet_item_title_get_red_packet), R.dimen.sp_14, R.color.black_33, false)
            .build();
        nameText.setText(spannable);
        contentText.setText(TextUtils.isEmpty(itemInfo.content)?"":itemInfo.content);
        actionText.setVisibility(VISIBLE);
        actionText.setText(getContext().getString(R.string.fleet_red_packet_detail));
        break;
      }
      default: {
      }
    }
    // Appends a space and the update suffix to the relative form of createtime. This runs for
    // every type, including unlisted ones.
    timeText.setText(TimeFormatter.formatRelativeTime(getContext(), itemInfo.createtime).concat(" ").concat(getContext().getString(R.string.update_text)));
  }

  private void loadHeadAvatar(Fragment fragment, String headIconUrl) {
    // Loads only when both a URL and a fragment are given. Otherwise the avatar view is left
    // unchanged, with no placeholder set.
    if (!TextUtils.isEmpty(headIconUrl) && fragment != null) {
      imageService.loadFragmentImage(fragment, avatarView, R.drawable.car_level_default_bg, headIconUrl, true);
    }
  }
}
