/*
 * A confirmation card for a fleet's room check. bindRoomInfo fills in the title (group name plus a
 * fixed suffix), the leader avatar, the target text, and an optional gift and barrage. The close,
 * cancel and confirm views report to an optional NextActionListener. A full-screen flag hides the
 * top image and resets the content layout's parameters.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetCheckRoomLayout extends FrameLayout implements View.OnClickListener {
  private Context context;
  private TextView titleText;
  private ImageView avatarView;
  private ImageView giftView;
  private TextView boardText;
  private TextView danmuText;
  private TextView cancelView;
  private TextView certainView;
  private View giftContainer;
  private View danmuContainer;
  private AppServices application;
  private ImageService imageService;
  private ImageView closeView;
  /**
   * Public as well as settable through setNextActionListener. A null listener makes all three
   * buttons do nothing.
   */
  public NextActionListener nextActionListener;
  private LinearLayout contentLayout;
  private View topView;

  public FleetCheckRoomLayout(@NonNull Context context) {
    this(context, null);
  }

  public FleetCheckRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FleetCheckRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Kept for the string lookup in bindRoomInfo, alongside getContext().
    this.context = context;
    initViews();
  }

  private void initViews() {
    application = (AppServices) getContext().getApplicationContext();
    imageService = application.getImageService();
    inflate(getContext(), R.layout.layout_protrait_fleet_checkroom, this);
    titleText = (TextView) findViewById(R.id.tv_title);
    avatarView = (ImageView) findViewById(R.id.iv_fleet_avatar);
    giftView = (ImageView) findViewById(R.id.iv_fleet_gift);
    boardText = (TextView) findViewById(R.id.tv_fleet_borad);
    danmuText = (TextView) findViewById(R.id.tv_fleet_danmu);
    cancelView = (TextView) findViewById(R.id.tv_cancel);
    certainView = (TextView) findViewById(R.id.tv_certain);
    giftContainer = findViewById(R.id.fl_fleet_gift);
    danmuContainer = findViewById(R.id.ll_fleet_danmu);
    closeView = (ImageView) findViewById(R.id.iv_close);
    contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    topView = findViewById(R.id.iv_top);

    cancelView.setOnClickListener(this);
    certainView.setOnClickListener(this);
    closeView.setOnClickListener(this);
  }

  public void bindRoomInfo(CheckRoomInfoEntity checkRoomInfoEntity, boolean isFullScreen) {
    if (isFullScreen) {
      topView.setVisibility(GONE);
      // Replaces the content's existing layout params with wrap-content params and zero top
      // margin. The non-full-screen branch only changes the top view's visibility.
      LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.topMargin = 0;
      contentLayout.setLayoutParams(lp);
      this.requestLayout();
    } else {
      topView.setVisibility(VISIBLE);
    }
    // The group name is padded with a space on each side and appended with the flag true. The
    // suffix string is appended with false, and both segments use 16sp white. group.group, act and
    // act.userinfo must be non-null here and below.
    Spannable spannable = SpanTextBuilder.create(getContext())
        .append(" ".concat(checkRoomInfoEntity.group.group.name).concat(" "), R.dimen.sp_16, R.color.white, true)
        .append(context.getString(R.string.check_room_desc_end), R.dimen.sp_16, R.color.white, false)
        .build();
    titleText.setText(spannable);
    imageService.loadImage(avatarView, R.drawable.icon_fleet_default_avatar, checkRoomInfoEntity.act.userinfo.avatar, true);
    // An empty target falls back to the default target string, formatted with the leader's
    // nickname.
    boardText.setText(TextUtils.isEmpty(checkRoomInfoEntity.act.target)?String.format(getContext().getString(R.string.fleet_default_target),
        checkRoomInfoEntity.act.userinfo.nickName):checkRoomInfoEntity.act.target);
    // The gift block is shown only when gift_id is non-empty, in which case its icon is loaded
    // with a default drawable. act.gift itself must be non-null.
    if (!TextUtils.isEmpty(checkRoomInfoEntity.act.gift.gift_id)) {
      giftContainer.setVisibility(VISIBLE);
      imageService.loadImage(giftView, R.drawable.icon_fleet_default_gift, checkRoomInfoEntity.act.gift.icon, false);
    } else {
      giftContainer.setVisibility(GONE);
    }
    // The barrage row is hidden when the barrage text is null or empty.
    if (!TextUtils.isEmpty(checkRoomInfoEntity.act.barrage)) {
      danmuContainer.setVisibility(VISIBLE);
      danmuText.setText(checkRoomInfoEntity.act.barrage);
    } else {
      danmuContainer.setVisibility(GONE);
    }
  }


  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Close and cancel both report onCancel. Only tv_certain reports onConfirm.
      case R.id.iv_close:
        if (nextActionListener != null) {
          nextActionListener.onCancel();
        }
        break;
      case R.id.tv_cancel:
        if (nextActionListener != null) {
          nextActionListener.onCancel();
        }
        break;
      case R.id.tv_certain:
        if (nextActionListener != null) {
          nextActionListener.onConfirm();
        }
        break;
    }
  }

  public void setNextActionListener(NextActionListener nextActionListener) {
    this.nextActionListener = nextActionListener;
  }

  public interface NextActionListener {
    void onConfirm();

    void onCancel();
  }

}
