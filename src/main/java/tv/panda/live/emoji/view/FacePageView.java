/*
 * Shows the emoticon list from EmoticonRegistry as swipeable grid pages with a row of dot
 * indicators, and reports taps to an EmoticonCallback. Every constructor runs init, which loads
 * the list and calls buildPages. buildPages inflates the layout into this view, slices the list
 * into pages of facesPerPage items, builds one GridView and one dot per page, and hands the grids
 * to a FacePagerAdapter. A page-change listener keeps exactly one dot highlighted. The callback is
 * read at tap time, so setOperationListener may be called after construction.
 */
package tv.panda.live.emoji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.emoji.R;
import tv.panda.live.emoji.adapter.FacePagerAdapter;
import tv.panda.live.emoji.adapter.FaceAdapter;
import tv.panda.live.emoji.callback.EmoticonCallback;
import tv.panda.live.emoji.model.EmoticonBean;
import tv.panda.live.emoji.span.EmoticonRegistry;
import tv.panda.live.util.DensityUtils;

public class FacePageView extends LinearLayout {
    private static final String TAG = FacePageView.class.getSimpleName();
    /**
     * Number of emoticons on each page; also the grid position the click handler treats as the
     * close cell.
     */
    int facesPerPage = 17;
    int columns = 6;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * Grid per page, index-aligned with pointViews; the pager and the dot highlighter both rely on
     * that shared index.
     */
    private List<View> pageViews;
    private List<ImageView> pointViews;
    /**
     * Null until setOperationListener is called; taps made before then are ignored.
     */
    private EmoticonCallback operationListener;
    private Context context;

    private List<EmoticonBean> faces;

    public FacePageView(Context context) {
        super(context);
        init(context);
    }

    public FacePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FacePageView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.faces = EmoticonRegistry.getEmoticonBeans();
        setGravity(Gravity.CENTER);
        buildPages();
    }

    public void buildPages() {
        pageViews = new ArrayList<View>();
        pointViews = new ArrayList<ImageView>();

        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libemoji_face_view, this);
        viewPager = (ViewPager) view.findViewById(R.id.faceViewPager);
        pointLayout = (LinearLayout) view.findViewById(R.id.pagePointLayout);

        // Ceiling of faces.size() / facesPerPage: 40 faces at 17 per page give 40 / 17 = 2 with
        // remainder 6, so 3 pages; an empty list gives 0 pages and no grids or dots.
        int pagesNui = faces.size() % facesPerPage == 0 ? faces.size() / facesPerPage :
                faces.size() / facesPerPage + 1;

        for (int x = 0; x < pagesNui; x++) {
            GridView gridView = new GridView(context);

            final int start = x * facesPerPage;
            // End is clamped to the list size so the last page can be short: for the third of
            // those pages start is 34 and end is min(51, 40) = 40, six faces.
            final int end = (x + 1) * facesPerPage > faces.size() ? faces.size() : (x + 1) * facesPerPage;

            Log.d(TAG, "start:" + start);
            Log.d(TAG, "end:" + end);

            // A view over faces, not a copy; the adapter gets its own copy while the click handler
            // indexes this view.
            final List<EmoticonBean> sub_data = faces.subList(start, end);

            FaceAdapter faceAdapter = new FaceAdapter(context, new ArrayList<>(sub_data));
            gridView.setAdapter(faceAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (operationListener != null) {
                        // Position facesPerPage, one past the last face slot of a full page,
                        // closes the panel; any other position beyond this page's faces, such as
                        // spare cells on a short last page, does nothing.
                        if (arg2 == facesPerPage) {
                            operationListener.onClose();
                        } else if (arg2 < sub_data.size()) {
                            operationListener.onSelected(sub_data.get(arg2).iconUri);
                        }
                    }
                }
            });
            gridView.setNumColumns(columns);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            int s = (int) DensityUtils.toPx(context, 6);
            gridView.setPadding(s, 0, s, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);

            ImageView pointView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Only the first dot starts selected, matching the pager's initial page 0.
            pointView.setBackgroundResource(x == 0 ? R.drawable.pl_libemoji_point_selected : R.drawable.pl_libemoji_point_normal);
            if (x > 0) {
                // Spacing goes only before dots after the first, so the row has no leading gap.
                layoutParams.leftMargin = (int) DensityUtils.toPx(context, 5);
            }
            layoutParams.height = layoutParams.width = (int) DensityUtils.toPx(context, 6);
            pointLayout.addView(pointView, layoutParams);
            pointViews.add(pointView);
            // The dot row is made visible only once at least one page exists.
            pointLayout.setVisibility(View.VISIBLE);
        }
        PagerAdapter adapter = new FacePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Rewrites every dot so only the one at the selected page index shows the selected
                // drawable.
                for (int i = 0; i < pointViews.size(); i++) {
                    if (arg0 == i) {
                        pointViews.get(i).setBackgroundResource(R.drawable.pl_libemoji_point_selected);
                    } else {
                        pointViews.get(i).setBackgroundResource(R.drawable.pl_libemoji_point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void setOperationListener(EmoticonCallback operationListener) {
        this.operationListener = operationListener;
    }
}
