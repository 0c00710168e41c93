/*
 * Builds a rounded landscape panel of anchor entries grouped by type: a tab strip across the top
 * and, below it, a pager holding one three-column DragGridView per type, each filled with
 * GridItemView cells. The constructor lays out the empty frame; bindData supplies the types, their
 * entries and icon names, and rebuilds every page and adapter. A tab click selects the page with
 * the same index, and long presses and touch releases in any grid are passed on to the listeners
 * set here, which are read at event time.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.GridItemIconFactory;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LandscapeAnchorListView extends FrameLayout{

  private int height = 0;
  private int width = 0;
  /**
   * Number of pages built by bindData; taken from the bean rather than from the size of types.
   */
  private int typeSize;

  /**
   * Cell size and caption gap in pixels, filled in by addViewPagerItemView before any grid is
   * built.
   */
  int gridItemWidth = 0;
  int gridItemHeight = 0;
  int gridItemOffset = 0;

  private Context context;
  private List<String> types;
  private List<GridView> listViews;
  private AnchorTabsView tabsView;
  private AnchorBean anchorBean;
  private UnScrollableViewPager viewPager;
  private Map<String,List<AnchorResultBean>> typeforResultMap;
  private FrameLayout.LayoutParams rootParams;
  private FrameLayout.LayoutParams tabsViewParams;
  private FrameLayout.LayoutParams viewPagerParams;
  private GridItemIconFactory gridItemIconFactory;
  private DragGridView.TouchActionUpListener touchActionUpListener;
  private LandscapeAnchorListView.OnItemLongClickListener onItemLongClickListener;

  private INorvarexLiveListener norvarexLivelistener;

  public void bindData(Object o) {
    bindData((AnchorBean) o);
  }

  public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
    this.norvarexLivelistener = norvarexLivelistener;
  }

  public void bindData(AnchorBean anchorBean) {
    this.anchorBean = anchorBean;
    tabsView.bindData(anchorBean);
    // The type map and icon names must be in place before addViewPagerItemView, which reads them
    // for every cell.
    typeSize = anchorBean.getTypeSize();
    types = anchorBean.getTypes();
    typeforResultMap = anchorBean.getTypeListMap();
    gridItemIconFactory.initIconNames(types);
    addViewPagerItemView();
  }

  /**
   * Changes only the right margin; the size set in setParams stays as it is.
   */
  protected void updateParams(int rightMargin) {
    rootParams.rightMargin = rightMargin;
    setLayoutParams(rootParams);
  }

  protected LandscapeAnchorListView(Context context) {
    super(context);
    this.context = context;
    gridItemIconFactory = new GridItemIconFactory();
    // setParams must precede initViewAdapter, which derives the pager height from the height
    // field; with height still 0 the pager height would come out negative.
    setParams();
    setRoundCorner();
    initTabsView();
    initViewAdapter();
    addView(tabsView);
    addView(viewPager);
  }

  private void setRoundCorner() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(Color.parseColor("#162433"));
    gradientDrawable.setAlpha(178);
    gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(context, 8F));
    this.setBackgroundDrawable(gradientDrawable);
  }

  private void initViewAdapter() {
    viewPager = new UnScrollableViewPager(context);
    viewPager.setOffscreenPageLimit(5);
    int tagsViewHeight = DisplayUtil.dpToPx(context, 33F);
    // The 183dp panel less the 33dp tab strip leaves the pager 150dp tall, and the top margin puts
    // it directly under the strip.
    int viewPagetHeight = height - tagsViewHeight;
    viewPagerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewPagetHeight);
    viewPagerParams.topMargin = tagsViewHeight;
    viewPager.setPadding(DisplayUtil.dpToPx(context, 12F),DisplayUtil.dpToPx(context, 10F),DisplayUtil.dpToPx(context, 10F),0);
    viewPager.setLayoutParams(viewPagerParams);
    viewPager.setBackgroundColor(Color.parseColor("#292929"));
    setViewPagerCornerRadii();
  }

  private void setViewPagerCornerRadii() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    float radius = DisplayUtil.dpToPx(context, 5F);
    // GradientDrawable takes x and y radius pairs for top-left, top-right, bottom-right and
    // bottom-left, so only the bottom corners are rounded, matching the panel's lower edge.
    float[] radiusArray = new float[]{0,0,0,0,radius,radius,radius,radius};
    gradientDrawable.setCornerRadii(radiusArray);
    gradientDrawable.setColor(Color.parseColor("#292929"));
    viewPager.setBackgroundDrawable(gradientDrawable);
  }

  private void addViewPagerItemView() {
    gridItemWidth = DisplayUtil.dpToPx(context, 35F);
    gridItemHeight = DisplayUtil.dpToPx(context, 48F);
    gridItemOffset = DisplayUtil.dpToPx(context, 3F);
    // Each call builds fresh grids and a new adapter, replacing the pages from any earlier
    // bindData. The loop needs types to hold at least typeSize entries, and page i is built for
    // types.get(i).
    listViews = new ArrayList<>(typeSize);
    for(int i=0; i<typeSize; i++){
      String type = types.get(i);
      listViews.add(createGridView(type));
    }
    VerticalViewPagerAdapter verticalViewPagerAdapter = new VerticalViewPagerAdapter();
    verticalViewPagerAdapter.setList(listViews);
    viewPager.setAdapter(verticalViewPagerAdapter);
  }
  public interface OnItemLongClickListener {
    void onItemLongClick(AnchorResultBean anchorResultBean);
  }

  protected void setOnItemLongPressedListener(LandscapeAnchorListView.OnItemLongClickListener onItemLongClickListener) {
    this.onItemLongClickListener = onItemLongClickListener;
  }

  protected void setTouchActionUpListener(DragGridView.TouchActionUpListener touchActionUpListener) {
    this.touchActionUpListener = touchActionUpListener;
  }

  private DragGridView createGridView(String type) {
    DragGridView gridView = new DragGridView(context);
    gridView.setNumColumns(3);
    gridView.setHorizontalScrollBarEnabled(false);
    gridView.setVerticalFadingEdgeEnabled(false);
    gridView.setHorizontalScrollBarEnabled(false);
    gridView.setVerticalScrollBarEnabled(false);
    gridView.setOnItemLongPressedListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips a press that is not on an item. The cast relies on the adapter returning the
        // GridItemView cells given to it in addGridItemView. Returning true consumes the long
        // press even when no listener is set.
        if (position != -1) {
          if (onItemLongClickListener != null) {
            GridItemView gridItemView = (GridItemView) view;
            onItemLongClickListener.onItemLongClick(gridItemView.getData());
          }
        }
        return true;
      }
    });
    gridView.setTouchActionUpListener(new DragGridView.TouchActionUpListener() {
      @Override
      public void actionUp() {
        // The field is read when the touch ends, so a listener set after bindData still receives
        // it.
        if (touchActionUpListener != null) {
          touchActionUpListener.actionUp();
        }
      }
    });
    gridView.setVerticalSpacing(DisplayUtil.dpToPx(context, 10f));
    gridView.setHorizontalSpacing(DisplayUtil.dpToPx(context, 20f));
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    gridView.setLayoutParams(params);
    addGridItemView(gridView, type);
    return gridView;
  }

  private void setParams() {
    width = DisplayUtil.dpToPx(context, 167F);
    height = DisplayUtil.dpToPx(context, 183F);
    rootParams = new FrameLayout.LayoutParams(width, height);
    setLayoutParams(rootParams);
  }

  private void addGridItemView(GridView gridView, String type) {
    // Every type must have a list in the map; a missing one yields null here and size() throws.
    List<AnchorResultBean> anchorResultBeans = typeforResultMap.get(type);
    int size = anchorResultBeans.size();
    List<GridItemView> gridItemViews = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      AnchorResultBean anchorResultBean = anchorResultBeans.get(i);
      GridItemView gridItemView = new GridItemView(context);
      gridItemView.setParams(gridItemWidth, gridItemHeight);
      // The image is square at the cell width, 35 by 35dp inside a 35 by 48dp cell; with the 3dp
      // gap the caption starts at 38dp, leaving 10dp for text.
      gridItemView.initImgView(gridItemWidth,gridItemWidth);
      // These calls follow the order GridItemView requires: size, image, caption, then data.
      gridItemView.setImg(gridItemIconFactory.getIconByType(anchorResultBean.getType()));
      gridItemView.initTxtView(gridItemOffset);
      // The value is captured now. A later setNorvarexLivelistener reaches items only after the next
      // bindData.
      gridItemView.setNorvarexLivelistener(norvarexLivelistener);
      gridItemView.bindData(anchorResultBean);
      gridItemViews.add(gridItemView);
    }
    AnchorGridAdapter anchorGridAdapter = new AnchorGridAdapter();
    anchorGridAdapter.setData(gridItemViews);
    gridView.setAdapter(anchorGridAdapter);
  }

  private void initTabsView() {
    tabsView = new AnchorTabsView(context);
    tabsView.setItemSize(DisplayUtil.dpToPx(context, 40F),DisplayUtil.dpToPx(context, 33F));
    tabsView.setBarSize(DisplayUtil.dpToPx(context, 34F),DisplayUtil.dpToPx(context, 1F));
    tabsView.setItemLeftMargin(0);
    // This local height shadows the panel height field, which is left unchanged.
    int height = DisplayUtil.dpToPx(context, 33F);
    tabsViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    tabsView.setParams(tabsViewParams);
    tabsView.setOnTabClickListener(new AnchorTabsView.OnTabClickListener() {
      @Override
      public void onClick(int index) {
        // Tab index is used directly as page index, so tabs and pages must share the order of
        // types.
        viewPager.setCurrentItem(index);
      }
    });
    setTagViewCornerRadii();
  }

  private void setTagViewCornerRadii() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    float radius = DisplayUtil.dpToPx(context, 5F);
    // Only the top-left and top-right pairs are non-zero here, so the tab strip rounds its upper
    // corners to sit flush above the pager.
    float[] radiusArray = new float[]{radius,radius,radius,radius,0,0,0,0};
    gradientDrawable.setCornerRadii(radiusArray);
    tabsView.setBackgroundDrawable(gradientDrawable);
  }
}
