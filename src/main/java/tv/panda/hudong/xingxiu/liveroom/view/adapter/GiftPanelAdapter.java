/*
 * Pages gifts from a GiftTemplateController into a ViewPager, eight per page in a four-column
 * grid. setController builds every page up front as a RecyclerView and keeps them in itemViews.
 * The pager methods only attach and detach those prebuilt views. A selection on any page makes
 * every page's adapter rebind before the outer listener is told.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;

public class GiftPanelAdapter extends PagerAdapter implements PortraitGiftAdapter.OnGiftSelectListener {

    private ViewPager viewPager;

    private Context context;
    private LayoutInflater inflater;

    /**
     * One RecyclerView per page, in page order; views stay here while detached so the pager can
     * add them again.
     */
    private List<RecyclerView> itemViews = new ArrayList<>();
    private PortraitGiftAdapter.OnGiftSelectListener listener;

    /**
     * 构造方法
     *
     * @param listener   礼物选中回调
     */
    public GiftPanelAdapter(Context context, ViewPager viewPager, PortraitGiftAdapter.OnGiftSelectListener listener) {
        this.context = context;
        this.viewPager = viewPager;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置礼物模板控制器，并计算出礼物面板页数
     */
    public void setController(GiftTemplateController controller) {
        if (controller == null) {
            return;
        }

        List<GiftInfo> infos = controller.getGiftInfos();
        if (CommonUtil.isEmptyList(infos)) {
            return;
        }

        // 每页8个礼物，每行4个
        int count = (int) Math.ceil(infos.size() * 1.0 / 8);
        if (count <= 0) {
            return;
        }

        itemViews.clear();
        for (int i = 0; i < count; i++) {
            // Inflated against the pager so it gets the pager's layout params, but not attached;
            // instantiateItem attaches it.
            RecyclerView item = (RecyclerView) inflater.inflate(R.layout.xx_gift_and_parcel_panel_gift_panel_item, viewPager, false);
            item.setLayoutManager(new GridLayoutManager(context, 4));
            // Each page's adapter gets its page index and the page size 8, and reports selections
            // back to this adapter.
            item.setAdapter(new PortraitGiftAdapter(context, controller, i, 8, this));

            itemViews.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Returns null when setController has not built any pages.
        if (CommonUtil.isEmptyList(itemViews)) {
            return null;
        }
        view = itemViews.get(position);
        if (view == null) {
            return null;
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = null;
        if (!CommonUtil.isEmptyList(itemViews)) {
            // The object is the page view itself, as isViewFromObject expects; it leaves the
            // container but stays in itemViews.
            view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // After setController rebuilds the list, old page views are not found and get
        // POSITION_NONE, so the pager drops them on notifyDataSetChanged; current pages report
        // their own index.
        int index = itemViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return CommonUtil.isEmptyList(itemViews) ? 0 : itemViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onGiftSelected(GiftInfo info) {
        Log.i("GiftPanelAdapter", "onItemClick");
        // Every page adapter rebinds, not only the one that was clicked, before the outer listener
        // hears of the gift.
        notifyAllItemsChanged();

        if (listener != null) {
            listener.onGiftSelected(info);
        }
    }

    public void notifyAllItemsChanged() {
        Log.i("GiftPanelAdapter", "notifyAllItemChanged");
        if (CommonUtil.isEmptyList(itemViews)) {
            return;
        }

        for (RecyclerView view : itemViews) {
            RecyclerView.Adapter adapter = view.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
