/*
 * Paged emoji keyboard that can be declared in XML and filled later. Every constructor starts with
 * an empty face list and inflates the face_view layout through initViews; setup then hands in the
 * faces and runs buildPages. buildPages can run again with new data: it rebuilds pages and dots
 * and swaps the page-change listener so only one stays attached. Clicks go to an
 * EmojiOperationListener looked up at click time, calling either selectedFace with the face's icon
 * uri or deleteFace.
 */
package com.pridatra.videoliveplatform.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import tv.panda.uikit.emoticon.EmojiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示表情页面布局
 *
 */
@SuppressLint("InflateParams")
public class FacePageView2 extends LinearLayout {

    private Context context;
    // 表情数据集合
    private List<EmojiInfo> faceData;


    private LinearLayout pointLayout;



    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    // 表情分页的结果集合
    List<View> pageViews;

    List<ImageView> pointViews;

    /**
     * Each constructor sets an empty list before initViews, so buildPages works even if setup was
     * never called.
     */
    public FacePageView2(Context context) {
        super(context);
        this.context = context;
        faceData=new ArrayList<>();
        this.initViews();

    }

    public FacePageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        faceData=new ArrayList<>();
        this.initViews();
    }

    public FacePageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        faceData=new ArrayList<>();
        this.initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FacePageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        faceData=new ArrayList<>();
        this.initViews();
    }


    /**
     * Inflates into this view and finds the pager and the dot container; building pages is left to
     * buildPages.
     */
    public void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.inflate(getContext(), R.layout.face_view, this);
        this.setBackgroundResource(R.color.white);
        pageViews = new ArrayList<View>();
        pointViews = new ArrayList<ImageView>();
        viewPager = (ViewPager) this.findViewById(R.id.faceViewPager);
        pointLayout = (LinearLayout)findViewById(R.id.pagePointLayout);

    }

    /**
     * Stores the caller's list itself, and buildPages pages it immediately.
     */
    public void setup(List<EmojiInfo> data){
        this.faceData=data;
        buildPages();
    }

    public void buildPages(){
        // A fresh list is made instead of clearing the old one, so the previous pager adapter
        // keeps its own pages. Old dots are cleared and removed from the layout so they are not
        // added twice.
        pageViews = new ArrayList<View>();
        pointViews.clear();
        pointLayout.removeAllViews();

        int x;
        // 每页17个表情
        int gridViews = 17;

        // Loops ceil(size / 17) times. For 35 faces, 35/17 is 2 with remainder 1, giving 3 pages,
        // and the last page holds only face 34. After the loop, x equals the page count.
        for (x = 0; x < (faceData.size() % gridViews == 0 ? faceData.size() / gridViews : faceData.size() / gridViews + 1); x++) {
            final GridView view = new GridView(context);
            // The end index is clamped to the list size. sub_data is a view over faceData read at
            // click time, while the adapter gets a copy.
            final List<EmojiInfo> sub_data = faceData.subList(x * gridViews,
                    (x + 1) * gridViews > faceData.size() ? faceData.size() : (x + 1) * gridViews);
            FaceGridAdapter faceAdapter = new FaceGridAdapter(context, new ArrayList<EmojiInfo>(sub_data));
            view.setAdapter(faceAdapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (operationListener != null) {
                        // Position faceCount - 1 of FaceGridAdapter means delete on every page.
                        // Positions within the page's faces select that face, and any beyond them
                        // are ignored.
                        if(position == FaceGridAdapter.faceCount - 1) {
                            operationListener.deleteFace();
                        } else if(position < sub_data.size()) {
                            operationListener.selectedFace(sub_data.get(position).getIconUri());
                        }
                    }
                }
            });
            view.setNumColumns(6);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            int pw=dpToPx(context, 6);
            view.setPadding(pw, 0, pw, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
            /*相当于移位点指示器加入到父容器中*/
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Only dot 0 starts selected, matching the first page the new adapter shows. Later
            // dots get a 5dp left gap, and every dot is 6dp square.
            imageView.setBackgroundResource(x == 0 ? R.drawable.point_selected : R.drawable.point_normal);
            if(x > 0) {
                layoutParams.leftMargin = dpToPx(context,5);
            }
            layoutParams.height = layoutParams.width = dpToPx(context,6);
            pointLayout.addView(imageView, layoutParams);
            pointViews.add(imageView);

        }
        //是否隐藏点指示器
        if(x < 2) {
            // Zero or one page hides the dots, since x now holds the page count.
            pointLayout.setVisibility(View.GONE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
        }

        PagerAdapter facePagerAdapter = new FacePagerAdapter(pageViews);
        viewPager.setAdapter(facePagerAdapter);
        // Removing the previous listener before adding the new one stops repeated buildPages calls
        // from stacking listeners that each repaint the dots.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Page and dot indexes match because both were appended in the same loop.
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
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Hands out the page views from buildPages by index, keeping the list it was given.
     * instantiateItem returns the view itself as the key, and isViewFromObject checks it by
     * identity.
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
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }
    }
    /**
     * Read in each grid's click handler, so it can be set before or after setup; while it is null,
     * clicks do nothing.
     */
    private EmojiOperationListener operationListener;

    public EmojiOperationListener getOnEmojiOperationListener() {
        return operationListener;
    }

    public void setOnEmojiOperationListener(
            EmojiOperationListener onOperationListener) {
        this.operationListener = onOperationListener;
    }

    /**
     * Emoji operation listener
     */
    public interface EmojiOperationListener {

        /**
         * Called when a face is selected, with the selected face's icon uri.
         */
        public void selectedFace(String emoticon);

        /**
         * Called when the delete item is clicked.
         */
        public void deleteFace();

    }

    /**
     * convert dp to px.
     */
    public static int dpToPx(Context context, float dpValue) {
        // The result is truncated toward zero: 6dp at density 1.5 is 9px, while at density 2.625
        // it is 15.75, which the cast makes 15.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }
}
