/*
 * A horizontally scrolling strip whose three constructors all save the context and run the same
 * setup. Setup first builds an inflater and a scaled density, then inflates the tab layout into
 * this view and keeps its root LinearLayout. The horizontal scroll bar is hidden. The presenter
 * and tab view are only stored by their setters.
 */
package tv.panda.hudong.xingxiu.tab.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.tab.presenter.NaviTabPresenter;
import tv.panda.hudong.xingxiu.tab.view.HudongTabView;

public class NaviTabView extends HorizontalScrollView {

    private HudongTabView hudongView;
    private NaviTabPresenter hudongPresenter;

    private LinearLayout rootLayout;
    private float density;
    private Context context;
    private LayoutInflater inflater;

    private List<View> tabViews = new ArrayList<>();

    public NaviTabView(Context context) {
        super(context);
        // The context must be assigned before init(), because initDensity reads this.context to
        // get the display metrics.
        this.context = context;
        init();
    }

    public NaviTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NaviTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setHudongPresenter(NaviTabPresenter hudongPresenter) {
        this.hudongPresenter = hudongPresenter;
    }

    public void setHudongView(HudongTabView view) {
        this.hudongView = view;
    }

    private void init() {
        initDensity();
        initViews();
    }

    private void initDensity() {
        // The inflater is created here, so initDensity has to run before initViews; reversing the
        // two calls in init() would make inflate fail on a null inflater.
        inflater = LayoutInflater.from(getContext());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            // The value is one third of the screen density, so a device reporting 3.0 gets 1.0 and
            // one reporting 1.5 gets 0.5. If the metrics are null, density stays 0.
            density = 1/3f * dm.density;
        }
    }

    private void initViews() {
        inflater.inflate(R.layout.xx_view_navi_tab, this);
        // The lookup only succeeds after the inflate above has attached the layout as this scroll
        // view's child.
        rootLayout = (LinearLayout) this.findViewById(R.id.llt_root);
        setHorizontalScrollBarEnabled(false);
    }
}
