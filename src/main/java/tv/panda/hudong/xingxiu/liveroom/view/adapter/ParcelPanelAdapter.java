/*
 * Pages are counted in resetData, created lazily in instantiateItem and kept in a per-position
 * cache that survives destroyItem. A page scrolled back into view therefore reuses its
 * RecyclerView and only rebinds it. A parcel selection on any page refreshes every cached page
 * before the outer listener hears of it. The controller is shared with every page adapter and
 * supplies both the parcel list and the selected index.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.utils.CommonUtil;

/**
 * One ViewPager page per pageSize parcels. Each page is a RecyclerView grid driven by
 * PortraitParcelAdapter, and selections from every page come back through this class.
 */
public class ParcelPanelAdapter extends PagerAdapter implements PortraitParcelAdapter.ParcelSelectListener {

    private Context context;
    private GiftTemplateController controller;
    /**
     * Items per page, fixed at 8; with the 4-column grid, each full page is two rows.
     */
    private int pageSize;
    private int pageCount;
    /**
     * Page views by position; they are dropped only by resetData.
     */
    private SparseArray<RecyclerView> pageViews = new SparseArray<>();
    private PortraitParcelAdapter.ParcelSelectListener listener;

    public ParcelPanelAdapter(Context context, GiftTemplateController controller, PortraitParcelAdapter.ParcelSelectListener listener) {
        this.context = context;
        this.controller = controller;
        this.listener = listener;
        pageSize = 8;
    }

    /**
     * Drops cached pages and recomputes the page count: 17 parcels give ceil(17 / 8) = 3 pages,
     * and none give 0. With no controller the old count stays. This method does not notify the
     * pager, so the caller must do that.
     */
    public void resetData() {
        Log.i("ParcelPanelAdapter", "resetData");
        pageViews.clear();
        if (controller != null) {
            List<ParcelCount> data = controller.getParcelCountHandleds();
            if (CommonUtil.isEmptyList(data)) {
                pageCount = 0;
            } else {
                pageCount = (int) Math.ceil(data.size() * 1.0 / pageSize);
            }
        }
    }

    /**
     * Maps the controller's selected parcel index to a page, so index 9 is on page 9 / 8 = 1.
     * Returns -1 when nothing is selected or there is no controller.
     */
    public int getSelectedPageIndex() {
        int pageIndex = -1;
        if (controller != null) {
            int selectedIndex = controller.getSelectedParcelItemIndex();
            if (selectedIndex != -1) {
                pageIndex = selectedIndex / pageSize;
            }
        }
        return pageIndex;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.i("ParcelPanelAdapter", "instantiateItem, position:" + position);
        RecyclerView rcvParcelPanelView = pageViews.get(position);
        Log.i("ParcelPanelAdapter", "rcvParcelPanelView == null:" + (rcvParcelPanelView == null));
        if (rcvParcelPanelView == null) {
            rcvParcelPanelView = new RecyclerView(context);
            // Gives each page a view id derived from its position, for example 2000 for page 2.
            rcvParcelPanelView.setId(position * 1000);
            rcvParcelPanelView.setLayoutManager(new GridLayoutManager(context, 4));
            rcvParcelPanelView.setAdapter(new PortraitParcelAdapter(context, controller, position, pageSize, this));
            pageViews.put(position, rcvParcelPanelView);
        } else {
            RecyclerView.Adapter adapter = rcvParcelPanelView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        container.addView(rcvParcelPanelView);
        return rcvParcelPanelView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i("ParcelPanelAdapter", "destroyItem, position:" + position);
        // Only detaches the view; the cache keeps it for the next instantiateItem at this
        // position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Log.i("ParcelPanelAdapter", "isViewFromObject");
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public void onParcelSelected(ParcelCount parcelCount) {
        Log.i("ParcelPanelAdapter", "onItemClick");
        // Every cached page is refreshed so that a highlight on another page is redrawn too.
        notifyAllItemChanged();
        if (listener != null) {
            listener.onParcelSelected(parcelCount);
        }
    }

    public void notifyAllItemChanged() {
        Log.i("ParcelPanelAdapter", "notifyAllItemChanged");
        // Pages that were never instantiated are skipped; they bind current data when they are
        // first created.
        if (pageViews == null || pageViews.size() == 0) return;
        for (int i = 0; i < pageViews.size(); i++) {
            RecyclerView rcv = pageViews.valueAt(i);
            if (rcv != null) {
                RecyclerView.Adapter adapter = rcv.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
