/*
 * Builds a pager of emoticon grids from EmoticonRegistry, nine columns and up to facesPerPage
 * items per page, and forwards taps to an EmoticonCallback. Each constructor calls init, which
 * loads the list and then buildPages. The grids use ExtendedFaceAdapter, and this view has no page
 * indicator. The callback is looked up when a tap happens, so it can be set after the view is
 * built.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.emoji.R;
import tv.panda.live.emoji.adapter.FacePagerAdapter;
import tv.panda.live.emoji.adapter.ExtendedFaceAdapter;
import tv.panda.live.emoji.callback.EmoticonCallback;
import tv.panda.live.emoji.model.EmoticonBean;
import tv.panda.live.emoji.span.EmoticonRegistry;
import tv.panda.live.util.DensityUtils;

public class PandaFacePageView extends LinearLayout {
    private static final String TAG = PandaFacePageView.class.getSimpleName();
    /**
     * Items per page, and also the grid position that triggers onClose.
     */
    int facesPerPage = 26;
    int columns = 9;
    private ViewPager viewPager;
    private List<View> pages;
    private EmoticonCallback operationListener;
    private Context context;

    private List<EmoticonBean> faces;

    public PandaFacePageView(Context context) {
        super(context);
        init(context);
    }

    public PandaFacePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PandaFacePageView(Context context, AttributeSet attrs, int defStyleRes) {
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
        pages = new ArrayList<View>();
        // Attaching to this view makes the returned view this layout itself, so the lookup below
        // searches it.
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libemoji_panda_face_view, this);
        viewPager = (ViewPager) view.findViewById(R.id.panda_face_view_viewpager);

        // Rounds up: 60 faces at 26 per page give 2 full pages plus 8 left over, so 3 pages; with
        // no faces the loop never runs and the pager gets no adapter.
        int pagesNui = faces.size() % facesPerPage == 0 ? faces.size() / facesPerPage : faces.size() / facesPerPage + 1;

        for (int x = 0; x < pagesNui; x++) {
            GridView gridView = new GridView(context);
            final int start = x * facesPerPage;
            // Clamped end: page index 2 of those 60 faces spans 52 to min(78, 60) = 60.
            final int end = (x + 1) * facesPerPage > faces.size() ? faces.size() : (x + 1) * facesPerPage;

            Log.d(TAG, "start:" + start);
            Log.d(TAG, "end:" + end);

            final List<EmoticonBean> sub_data = faces.subList(start, end);

            ExtendedFaceAdapter faceAdapter = new ExtendedFaceAdapter(context, new ArrayList<>(sub_data));
            gridView.setAdapter(faceAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (operationListener != null) {
                        // Position 26 closes the panel; positions past this page's items are
                        // ignored.
                        if (arg2 == facesPerPage) {
                            operationListener.onClose();
                        } else if(arg2<sub_data.size()) {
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
            pages.add(gridView);


            // A new FacePagerAdapter over the pages list is set on each pass, so the one left
            // after the loop was made once every grid had been added.
            PagerAdapter adapter = new FacePagerAdapter(pages);
            viewPager.setAdapter(adapter);
        }
    }

    public void setOperationListener(EmoticonCallback operationListener) {
        this.operationListener = operationListener;
    }
}
