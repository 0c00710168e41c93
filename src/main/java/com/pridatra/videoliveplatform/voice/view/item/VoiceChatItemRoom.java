/*
 * Renders one voice chat room entry as a card and makes it open the room's link. Each constructor
 * calls setupViews, which inflates the layout and loads the number font once per view. bindData
 * then looks up the child views, fills the badge, background, lock marker, name, title, count and
 * avatar from a RoomListItem, and installs the click handler. Tinted backgrounds come from
 * createRoundedBackground, and an empty level color falls back to a fixed white rounded drawable.
 */
package com.pridatra.videoliveplatform.voice.view.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomListItem;

import tv.panda.utils.ColorUtils;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Desc: 语聊项 - 房间
 */

public class VoiceChatItemRoom extends FrameLayout {
  private AppServices appContext;
  private Typeface typeface;

  public VoiceChatItemRoom(@NonNull Context context) {
    super(context);
    setupViews();
  }

  public VoiceChatItemRoom(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setupViews();
  }

  public VoiceChatItemRoom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupViews();
  }

  private void setupViews() {
    appContext = (AppServices) getContext().getApplicationContext();
    inflate(getContext(), R.layout.layout_voice_chat_item_room_internal, this);
    // The font file is read from the application's assets each time a card is created, and each
    // card keeps its own Typeface.
    typeface = Typeface.createFromAsset(appContext.getApplication().getAssets(), "font/DIN Alternate" +
        " Bold.ttf");
  }

  /**
   * Views are looked up on every call instead of being cached. Every visible field is set in both
   * branches of each check, so a reused card carries nothing over from its previous item.
   */
  public void bindData(final RoomListItem item, @Nullable final Fragment fragment) {
    TextView name = (TextView) findViewById(R.id.tv_name);
    TextView title = (TextView) findViewById(R.id.tv_title);
    ImageView topBadge = (ImageView) findViewById(R.id.iv_level);
    View roomEncrypt = findViewById(R.id.tv_encrypt);

    if (!TextUtils.isEmpty(item.levelIcon)) {
      appContext.getImageService().displayImage(topBadge, R.drawable.voice_top_bg_default, item.levelIcon, false);
    } else {
      topBadge.setImageResource(R.drawable.voice_top_bg_default);
    }
    View root = findViewById(R.id.root);
    if (TextUtils.isEmpty(item.levelColor)) {
      root.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner8_ffffff));
    } else {
      // The level color goes through ColorUtils with white as the fallback before it is parsed
      // into the background.
      root.setBackgroundDrawable(createRoundedBackground(ColorUtils.normalizeColorOrDefault(item.levelColor, "#ffffff")));
    }
    roomEncrypt.setVisibility(item.isSecretRoom() ? View.VISIBLE : View.GONE);
    TextView num = (TextView) findViewById(R.id.tv_num);
    ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);

    name.setText(item.nickName);
    title.setText(item.title);
    num.setTypeface(typeface);
    num.setText(NumberFormatUtils.formatCountWithWan(item.count));

    if (!TextUtils.isEmpty(item.image)) {
      appContext.getImageService().loadImage(avatar, R.drawable.ic_avatar_default, item.image, true);
    } else {
      avatar.setImageResource(R.drawable.ic_avatar_default);
    }

    this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Navigation needs an Activity, so nothing happens when no fragment was given or the
        // fragment currently has no activity. A click that LiveRoomNavigator reports as a double
        // click is also dropped.
        Activity activity = fragment != null ? fragment.getActivity() : null;
        if (!LiveRoomNavigator.isDoubleClick() && activity != null){
          UriRouter.routeUri(activity, Uri.parse(item.url));
        }
      }
    });
  }

  /**
   * Builds a card background with an 8 dp corner radius converted to pixels, a fill from color and
   * a 1 px translucent stroke. color must be in a form Color.parseColor accepts, such as #ffffff,
   * or it throws IllegalArgumentException.
   */
  public Drawable createRoundedBackground(String color){
    float radius = DisplayUtils.dpToPx(getContext(), 8.0f);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(radius);
    drawable.setColor(Color.parseColor(color));
    drawable.setStroke(1, 0x8feeeeee);
    return drawable;
  }
}
