/*
 * Builds one grid cell: a fixed-size frame holding an image with a single-line white caption
 * centred below it, and keeps the AnchorResultBean it shows so a caller can get it back. The parts
 * are created by separate calls that must run in order: setParams, then initImgView, then
 * initTxtView, and only after that bindData or setText, since each uses views and sizes set by the
 * calls before it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;

public class GridItemView extends FrameLayout{

  private Context context;

  private NorvarexImageView imgView;
  private TextView txtView;

  private int itemWidth = 0;
  private int itemHeight = 0;
  private int imgWidth = 0;
  private int imgHeight = 0;

  private AnchorResultBean anchorResultBean;
  private AbsListView.LayoutParams rootParams;
  private FrameLayout.LayoutParams imgParams;
  private FrameLayout.LayoutParams txtParams;

  private INorvarexLiveListener norvarexLivelistener;

  /**
   * Untyped entry point for shared binding code; anything other than an AnchorResultBean fails the
   * cast with a ClassCastException.
   */
  public void bindData(Object o) {
    bindData((AnchorResultBean) o);
  }

  public INorvarexLiveListener getNorvarexLivelistener() {
    return norvarexLivelistener;
  }

  public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
    this.norvarexLivelistener = norvarexLivelistener;
  }

  public GridItemView(Context context) {
    super(context);
    this.context = context;
    setClickable(false);
  }

  public void bindData(AnchorResultBean anchorResultBean) {
    this.anchorResultBean = anchorResultBean;
    // Only the title is applied here; the image is set separately through setImg.
    setText(anchorResultBean.getTitle());
  }

  public AnchorResultBean getData() {
    return this.anchorResultBean;
  }

  /**
   * Also records the size, and uses AbsListView params so the cell can be returned directly from a
   * list or grid adapter.
   */
  protected GridItemView setParams(int width, int height) {
    this.itemWidth = width;
    this.itemHeight = height;
    rootParams = new AbsListView.LayoutParams(width, height);
    setLayoutParams(rootParams);
    return this;
  }

  protected GridItemView initImgView(int width, int height) {
    this.imgWidth = width;
    this.imgHeight = height;
    imgView = new NorvarexImageView(context);
    imgView.setReport(LiveOsManager.sLivePlatform.getReport());
    imgParams = new FrameLayout.LayoutParams(width, height);
    imgView.setLayoutParams(imgParams);
    addView(imgView);
    return this;
  }

  protected void initTxtView(int gridItemOffset) {
    txtView = new TextView(context);
    txtView.setTextSize(8F);
    txtView.setSingleLine(true);
    txtView.setTextColor(Color.WHITE);
    txtView.setGravity(Gravity.CENTER);
    txtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    txtParams.gravity = Gravity.CENTER_HORIZONTAL;
    // Places the caption below the image by the given gap; for a 35dp image and a 3dp offset the
    // caption starts 38dp from the top of the cell. Because it reads imgHeight, initImgView must
    // run first, or the caption sits at the offset alone.
    txtParams.topMargin = imgHeight + gridItemOffset;
    txtView.setLayoutParams(txtParams);
    addView(txtView);
  }

  protected void setText(String title) {
    txtView.setText(title);
  }

  protected void setImg(String imgUrl) {
    ImageRequest imageRequest =new ImageRequest.Builder().url(imgUrl).build();
    imgView.loadImageWithGif(imageRequest);
  }

}
