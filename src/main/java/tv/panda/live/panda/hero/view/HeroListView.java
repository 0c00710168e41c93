/*
 * Overlay panel listing the current room's hero ranking. Construction inflates the layout, sets up
 * a vertical RecyclerView with a HeroListAdapter, and then requests the rank through HeroRankBiz
 * for the room id that LiveStreamManager holds. Each successful response first goes to a
 * registered HeroListListener, then refills the adapter and toggles the empty view. Showing the
 * panel reloads the list. A touch-down outside the list container hides the panel, and so does a
 * back press.
 */
package tv.panda.live.panda.hero.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.adapter.HeroListAdapter;
import tv.panda.live.panda.hero.bean.HeroItem;
import tv.panda.live.panda.hero.bean.HeroListResponse;
import tv.panda.live.panda.hero.rank.HeroRankBiz;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.view.ViewTouchUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * 英雄榜-列表页
 */
public class HeroListView extends RelativeLayout implements ItemEnabledCheck {

    private RecyclerView recyclerView;
    private HeroListAdapter adapter;

    private HeroListListener listener;

    /**
     * Stays null unless the view's context is a LifecycleOwner; in that case null is what every
     * rank request receives.
     */
    private LifecycleOwner lifecycleOwner;
    private View listContainer;
    private View emptyView;

    public HeroListView(Context context) {
        super(context);
        initView();
    }

    public HeroListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeroListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeroListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        Context context = getContext();
        if (context != null && context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }
        // Attaching to this view means the layout's root children live inside the panel;
        // listContainer is the area treated as "inside" for touch handling.
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_layout_hero_list, this, true);
        listContainer = findViewById(R.id.ll_hero_list_container);
        emptyView = findViewById(R.id.hero_list_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_hero_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new HeroListAdapter();
        recyclerView.setAdapter(adapter);

        // Loading starts at construction, so data is requested even while the panel is still
        // hidden.
        loadHeroes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event decides. A down outside listContainer hides the panel and consumes
        // the rest of the gesture. Other downs fall through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isTouchHeroList = ViewTouchUtil.isTouchInView(listContainer, event);
            if (!isTouchHeroList) {
                setShowing(false);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void loadHeroes() {
        // The room id is read on every call, so a reload always targets the room that is current
        // at that moment.
        HeroRankBiz.getInstance().loadRoomRank(lifecycleOwner, LiveStreamManager.getInstance().getRoomId(), new RequestListener<NormalModel<HeroListResponse>>() {
            @Override
            public void onSuccess(String reqId, NormalModel<HeroListResponse> result) {
                handleResult(reqId, result);
            }

            public void handleResult(String reqId, NormalModel<HeroListResponse> result) {
                // A null result or a missing rootDataSeg is ignored, and the list already on
                // screen stays unchanged.
                if (result != null && result.rootDataSeg != null) {
                    HeroListResponse response = result.rootDataSeg;
                    // The listener is told before the adapter changes. For example, HeroNumsView
                    // relabels from this total.
                    if (listener != null) {
                        listener.onHerosLoaded(response.total, response.items);
                    }
                    adapter.setHeroes(response.items, response.total);
                    adapter.notifyDataSetChanged();
                    // The empty view appears only when the response carries zero items, for
                    // example when total is 0 and items is [].
                    emptyView.setVisibility(response.items.isEmpty() ? VISIBLE : GONE);
                }
            }

            // Failures are dropped silently: the current rows and empty-view state stay as they
            // were.
            @Override
            public void onFailure(String reqId, String errCode, String msg) {
            }
        });
    }

    /**
     * Every show triggers a fresh load, even when the panel is already visible; hiding never
     * loads.
     */
    public void setShowing(boolean showing) {
        setVisibility(showing ? VISIBLE : GONE);
        if (showing) {
            loadHeroes();
        }
    }

    public void setOnHerosChangedListener(HeroListListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when the panel was visible and has now been hidden by this press.
     */
    @Override
    public boolean onBackPressed() {
        boolean isShowing = getVisibility() == VISIBLE;
        if (isShowing) {
            setVisibility(GONE);
        }
        return isShowing;
    }

    /**
     * Receives the total and the item list of each successful load.
     */
    public interface HeroListListener {

        void onHerosLoaded(int total, List<HeroItem> heroes);
    }
}
