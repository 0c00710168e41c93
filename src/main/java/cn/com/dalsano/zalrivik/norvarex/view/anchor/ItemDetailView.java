/*
 * Builds a fixed-size detail card for one AnchorResultBean: a rounded translucent panel with an
 * icon and title across the top and a darker content area below, whose content is a shortcut view
 * produced by ShotcutFactory. The constructor creates every child once, and bindData then fills
 * them, replacing the content area's child on each call. The showLeft, showTop and showRight
 * methods place the card inside its parent by changing gravity on the one shared rootParams
 * object.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.ShotcutFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.BaseShotcut;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.utils.ResourceUtil;

public class ItemDetailView extends FrameLayout{

  private Context context;
  private int width;
  private int height;
  private TextView txtView;
  private NorvarexImageView iconView;
  private FrameLayout detailBgView;
  private FrameLayout.LayoutParams rootParams;
  private FrameLayout.LayoutParams txtViewParams;
  private FrameLayout.LayoutParams iconViewParams;
  private FrameLayout.LayoutParams detailBgViewParams;
  private AnchorResultBean anchorResultBean;

  public void bindData(Object o) {
    bindData((AnchorResultBean) o);
  }

  public ItemDetailView(Context context) {
    super(context);
    this.context = context;
    setParams();
    setRoundCorner();
    initIconView();
    initTxtView();
    initDetailBgView();
    addView(iconView);
    addView(txtView);
    addView(detailBgView);
  }

  protected void showLeft() {
    rootParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    setLayoutParams(rootParams);
  }

  protected void showTop() {
    rootParams.gravity = Gravity.CENTER_HORIZONTAL;
    // The 28dp top margin stays in rootParams, so a later showLeft or showRight still carries it;
    // those methods replace only the gravity.
    rootParams.topMargin = DisplayUtil.dpToPx(context, 28F);
    setLayoutParams(rootParams);
  }

  protected void showRight() {
    rootParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    setLayoutParams(rootParams);
  }

  private void initDetailBgView() {
    detailBgView = new FrameLayout(context);
    int bgWidth = DisplayUtil.dpToPx(context, 160F);
    int bgHeight = DisplayUtil.dpToPx(context, 85F);
    detailBgViewParams = new FrameLayout.LayoutParams(bgWidth, bgHeight);
    detailBgViewParams.gravity = Gravity.CENTER_HORIZONTAL;
    // The 47dp top margin places the content area below the icon, which ends at 6 + 35 = 41dp from
    // the top.
    detailBgViewParams.topMargin = DisplayUtil.dpToPx(context, 47F);
    detailBgView.setLayoutParams(detailBgViewParams);
    detailBgView.setBackgroundColor(Color.parseColor("#37000000"));
  }

  private void initTxtView() {
    txtView = new TextView(context);
    txtView.setTextColor(Color.WHITE);
    txtView.setTextSize(12F);
    txtView.setSingleLine(true);
    txtView.setEllipsize(TextUtils.TruncateAt.END);
    txtViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // The 52dp left margin clears the icon, which spans 9 + 35 = 44dp from the left edge; the end
    // ellipsis keeps a long title on one line inside the 10dp right margin.
    txtViewParams.leftMargin = DisplayUtil.dpToPx(context, 52F);
    txtViewParams.rightMargin = DisplayUtil.dpToPx(context, 10F);
    txtViewParams.topMargin =  DisplayUtil.dpToPx(context, 16F);
    txtView.setLayoutParams(txtViewParams);
  }

  protected void setText(String title) {
    txtView.setText(title);
  }

  private void initIconView() {
    iconView = new NorvarexImageView(context);
    iconView.setReport(LiveOsManager.sLivePlatform.getReport());
    int iconWidth = DisplayUtil.dpToPx(context, 35F);
    int iconHeight = iconWidth;
    iconViewParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
    iconViewParams.leftMargin = DisplayUtil.dpToPx(context, 9F);
    iconViewParams.topMargin = DisplayUtil.dpToPx(context, 6F);
    iconView.setLayoutParams(iconViewParams);
    // A packaged drawable, looked up by resource name, is set as the starting icon; showIcon later
    // requests a remote image into the same view.
    int drawId = ResourceUtil.getDrawableId(context, "norvarex_live_anchor_txt");
    iconView.setImageResource(drawId);
  }

  private void setRoundCorner() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(Color.parseColor("#162433"));
    // Alpha is on the 0 to 255 scale, so 178 leaves the panel about 70 percent opaque.
    gradientDrawable.setAlpha(178);
    gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(context, 5F));
    setBackgroundDrawable(gradientDrawable);
  }

  private void setParams() {
    width = DisplayUtil.dpToPx(context, 175F);
    height = DisplayUtil.dpToPx(context, 137F);
    rootParams = new FrameLayout.LayoutParams(width, height);
    setLayoutParams(rootParams);
  }

  /**
   * Card width in pixels, the 175dp converted for this display in setParams.
   */
  protected int getDetailWidth(){
    return width;
  }

  public void bindData(AnchorResultBean anchorResultBean) {
    this.anchorResultBean = anchorResultBean;
    showIcon();
    txtView.setText(anchorResultBean.getTitle());
    // A new factory is made on each bind; it is given the bean before createShotCutView, and the
    // returned view is bound to the same bean as well.
    ShotcutFactory shotcutFactory = new ShotcutFactory(context);
    shotcutFactory.bindData(anchorResultBean);
    BaseShotcut baseShotcut = shotcutFactory.createShotCutView();
    baseShotcut.bindData(anchorResultBean);
    // Clearing first keeps a single shortcut view in the content area when the card is rebound.
    detailBgView.removeAllViews();
    detailBgView.addView(baseShotcut);
  }

  private void showIcon() {
    // The bean's type is inserted into a fixed address pattern, so each type maps to its own icon
    // file; getType's value appears exactly as returned.
    String iconUrl = "http://cdn.example/images/android/live_anchor" + anchorResultBean.getType() + "icon.png";
    ImageRequest imageRequest = new ImageRequest.Builder().url(iconUrl).build();
    iconView.loadImageWithGif(imageRequest);
  }
}
