/*
 * Builds a paged emoji keyboard from a fixed list. The constructor inflates the face_view layout,
 * splits the faces into pages of 17, and puts each page in a six-column GridView inside a
 * ViewPager. It also adds one dot per page, and the dots follow the selected page. An optional
 * validity string is shown as a formatted expiry line. Grid clicks go to the ChatListener, which
 * is read only when a click happens, so it can be set after construction.
 */
package com.pridatra.videoliveplatform.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示表情页面布局
 *
 */
@SuppressLint("InflateParams")
public class FacePageView extends LinearLayout {

    private Context context;
    // 表情数据集合
    private List<EmojiInfo> faceData;

    private LinearLayout pointLayout;

    private int position;

    private ViewPager viewPager;

    // 表情分页的结果集合
    List<View> pageViews;

    List<ImageView> pointViews;

    /**
     * Read inside each grid's click handler at click time; while it is null, clicks do nothing.
     */
    private ChatListener operationListener;
    /**
     * An empty value hides the validity line; otherwise it is read as three dash-separated parts
     * by formatValidity.
     */
    private String validity="";
    private TextView validityText;

    /**
     * Pages are built right here, so data must be non-null; paging is computed only once, in this
     * call.
     */
    public FacePageView(Context context, int position, List<EmojiInfo> data, String validity) {
        super(context);
        this.context = context;
        this.position = position;
        this.faceData = data;
        this.validity=validity;
        this.buildViews();
    }
    /**
     * 重置翻页表情到第一页
     */
    public void resetToFirstPage() {
        if(viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }
    public void buildViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.inflate(getContext(), R.layout.face_view, this);
        pageViews = new ArrayList<View>();
        pointViews = new ArrayList<ImageView>();
        viewPager = (ViewPager) this.findViewById(R.id.faceViewPager);
        pointLayout = (LinearLayout)findViewById(R.id.pagePointLayout);
        validityText=(TextView)findViewById(R.id.tv_emoji_validity);
        if(TextUtils.isEmpty(validity)){
            validityText.setVisibility(View.GONE);
        }else{
            validityText.setText("有效期："+formatValidity(validity));
            validityText.setVisibility(View.VISIBLE);
        }


        // 每页17个表情
        int pageCount = faceData.size() % 17 == 0 ? faceData.size()
                / 17 : faceData.size() / 17 + 1;
        // Page count is the ceiling of size/17. For 40 faces, 40/17 is 2 with remainder 6, giving
        // 3 pages that hold faces 0-16, 17-33 and 34-39. An empty list gives no pages.
        for (int x = 0; x < pageCount; x++) {
            final GridView gridView = new GridView(context);
            // sub_data is a view over faceData that the click handler reads, while the adapter
            // gets its own copy. The end index is clamped to the list size for the last, shorter
            // page.
            final List<EmojiInfo> sub_data = faceData.subList(x * 17,
                    (x + 1) * 17 > faceData.size() ? faceData.size() : (x + 1) * 17);
            FaceGridAdapter faceAdapter = new FaceGridAdapter(context, new ArrayList<>(sub_data));
            gridView.setAdapter(faceAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (operationListener != null) {
                        // Position faceCount - 1 of FaceGridAdapter triggers onRelease on every
                        // page. Other positions map to this page's faces, and positions past them,
                        // possible on the last page, are ignored.
                        if(position == FaceGridAdapter.faceCount - 1) {
                            operationListener.onRelease();
                        } else if(position < sub_data.size()) {
                            operationListener.onError(sub_data.get(position).getIconUri());
                        }
                    }
                }
            });
            gridView.setNumColumns(6);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            // 6dp side padding, converted to pixels for the current screen density.
            int pw=DisplayUtils.dpToPx(context, 6);
            gridView.setPadding(pw, 0, pw, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);

            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Only the first dot starts selected, matching the ViewPager's initial page. Dots
            // after the first get a 5dp left gap, and every dot is 6dp square.
            imageView.setBackgroundResource(x == 0 ? R.drawable.point_selected : R.drawable.point_normal);
            if(x > 0) {
                layoutParams.leftMargin = DisplayUtils.dpToPx(context,5);
            }
            layoutParams.height = layoutParams.width = DisplayUtils.dpToPx(context,6);
            pointLayout.addView(imageView, layoutParams);
            pointViews.add(imageView);
        }
        // With a single page, or none, the dots are hidden.
        if(pointLayout.getChildCount() > 1) {
            this.pointLayout.setVisibility(View.VISIBLE);
        } else {
            this.pointLayout.setVisibility(View.GONE);
        }
        PagerAdapter facePagerAdapter = new FacePagerAdapter(pageViews);
        viewPager.setAdapter(facePagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The page index equals the dot index because pages and dots were appended in the
                // same loop.
                for(int i = 0; i < pointViews.size(); i++) {
                    if(index == i) {
                        pointViews.get(i).setBackgroundResource(R.drawable.point_selected);
                    } else {
                        pointViews.get(i).setBackgroundResource(R.drawable.point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Turns "AAAA-BB-CC" into "AA年BB月CC日", dropping the first two characters of the first part.
     * Any exception is swallowed and whatever was appended before it is returned. A first part
     * shorter than two characters gives an empty string, and "AAAA-BB" gives "AA年BB月".
     */
    private String formatValidity(String validityValue){
        StringBuilder sb=new StringBuilder();
        try{
            String[] strs=validityValue.split("-");
            sb.append(strs[0].substring(2)).append("年").append(strs[1]).append("月").append(strs[2]).append("日");
        }catch (Exception e){

        }

        return sb.toString();
    }

    /**
     * 刷新数据更改后的表情集合
     */
    public void notifyGridsChanged() {
        // The casts assume every page is a GridView whose adapter is a BaseAdapter, as buildViews
        // creates them. notifyDataSetInvalidated makes each grid rebuild its item views.
        for(View view : pageViews) {
            GridView gridView = (GridView)view;
            BaseAdapter adapter = (BaseAdapter)gridView.getAdapter();
            adapter.notifyDataSetInvalidated();
        }
    }


    /**
     * Serves the GridViews built in buildViews by index; it holds the same list object as
     * pageViews.
     */
    public class FacePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public FacePagerAdapter(List<View> gridViewList) {
            pages = gridViewList;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default answer, so the ViewPager treats existing pages as unchanged when
            // notified.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        /**
         * Adds the prebuilt page instead of creating one, so each page keeps its grid and adapter
         * across scrolling.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }
    }

    public ChatListener getOnOperationListener() {
        return operationListener;
    }

    public void setOnOperationListener(
            ChatListener onOperationListener) {
        this.operationListener = onOperationListener;
    }
}
