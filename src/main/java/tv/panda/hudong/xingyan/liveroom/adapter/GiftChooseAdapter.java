/*
 * Splits a gift list into pages of ten and builds, for each ViewPager page, a five-column
 * GridLayout of gift cells, adding blank filler cells on a short last page. instantiateItem slices
 * the list for the page and looks up each cell's ViewHolder in a two-level cache keyed by cell
 * type and by page*10000+index. It inflates and adds a view only when no holder is cached, then
 * rebinds every cell so that selection, price and icon state stay current. When a controller is
 * present, a click selects the gift through it and calls notifyDataSetChanged, which with
 * POSITION_NONE makes the pager rebuild its pages. Grids and holders persist until setGiftInfos
 * clears them.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.GiftPlayPanelView;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;

public class GiftChooseAdapter extends PagerAdapter {
    //每页礼物数量
    private static final int PAGE_SIZE = 10;
    /**
     * View types used as the outer key of viewHolderCache, so gift and blank holders stored under
     * the same cell key stay apart.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_GIFT = 1;

    private List<GiftInfo> giftInfos;

    /**
     * Maps a gift id to its index within its page (0 to 9). It is written on each bind and read by
     * the click handler for the statistics value; gifts on different pages share the same index
     * values.
     */
    private HashMap<String, Integer> giftPositions = new HashMap<>();

    /**
     * The outer key is the view type and the inner key is page*10000+index within the page, so
     * page 2, cell 3 is stored under 20003.
     */
    private final SparseArray<SparseArray<RecyclerView.ViewHolder>> viewHolderCache = new SparseArray<>();

    //每一页的布局
    private SparseArray<GridLayout> pageLayouts = new SparseArray<>();

    private Context context;
    private GiftTemplateController templateController;
    private OnGiftSelectListener listener;

    public interface OnGiftSelectListener {
        void onGiftSelected(GiftInfo giftInfo);
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        View dividerView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.vw_cell_divider_vertical);
        }
    }

    private static class GiftViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        LinearLayout itemLayout;
        ImageView tagIcon;
        GiftPlayPanelView assignBundleView;
        TextView priceText;
        LinearLayout remainCountLayout;
        TextView remainCountText;
        TextView middleText;
        ImageView soundIcon;

        GiftViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.vw_cell_divider_vertical);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llt_item);
            tagIcon = (ImageView) itemView.findViewById(R.id.img_tag_icon);
            assignBundleView = (GiftPlayPanelView) itemView.findViewById(R.id.gpp_assign_bundle);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            remainCountLayout = (LinearLayout) itemView.findViewById(R.id.llt_remain_count);
            remainCountText = (TextView) itemView.findViewById(R.id.txt_remain_count);
            middleText = (TextView) itemView.findViewById(R.id.txt_middle);
            soundIcon = (ImageView) itemView.findViewById(R.id.iv_sound);
        }
    }

    /**
     * Without a controller giftInfos stays null, so getCount returns 0 until setGiftInfos supplies
     * a list.
     */
    public GiftChooseAdapter(Context context, GiftTemplateController controller, OnGiftSelectListener listener) {
        this.context = context;
        this.templateController = controller;
        this.listener = listener;
        if (templateController != null) {
            giftInfos = templateController.getGiftInfos();
        }
    }

    /**
     * 　设置礼物界面数据源
     *
     * @param infos 礼物列表数据源
     */
    public void setGiftInfos(List<GiftInfo> infos) {
        // Clearing both caches makes the next instantiateItem build fresh grids and holders for
        // the new list. The pager only asks for pages again after notifyDataSetChanged, which this
        // method does not call itself.
        giftInfos = infos;
        pageLayouts.clear();
        viewHolderCache.clear();
    }

    @Override
    public int getCount() {
        if (giftInfos == null || giftInfos.size() == 0) {
            return 0;
        }
        // Ceiling division by PAGE_SIZE: for 23 gifts, 23 % 10 = 3, so 23 / 10 + 1 = 3 pages,
        // while 20 gifts give exactly 2.
        return giftInfos.size() % PAGE_SIZE > 0 ? giftInfos.size() / PAGE_SIZE + 1 : giftInfos.size() / PAGE_SIZE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Log.e("GiftChooseAdapter", "notifyDataSetChanged");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("GiftChooseAdapter", "instantiateItem position:" + position);
        // Reuses the page's grid, so cells already added to it keep their place and are only
        // rebound; a grid is created once per page index until the cache is cleared.
        GridLayout flMain = pageLayouts.get(position);
        if (flMain == null) {
            flMain = new GridLayout(context);
            pageLayouts.put(position, flMain);
        }
        final int pageCount = getCount();//页面数量
        if (giftInfos == null || giftInfos.size() == 0) {
            return flMain;
        }

        List<GiftInfo> mGiftInfos;
        if (position < (pageCount - 1)) { //当不是最后一页时，默认为一页10个
            mGiftInfos = giftInfos.subList(position * PAGE_SIZE, (position + 1) * PAGE_SIZE);
        } else { //最后一页
            // Example: with 23 gifts, page 2 gets subList(20, 23), which holds three gifts.
            mGiftInfos = giftInfos.subList(position * PAGE_SIZE, giftInfos.size());
        }
        if (mGiftInfos.size() == 0) {
            return flMain;
        }
        for (int i = 0; i < mGiftInfos.size(); i++) {
            final GiftInfo giftInfo = mGiftInfos.get(i);
            if (giftInfo == null) {
                continue;
            }
            // Cache key for this cell; the factor 10000 keeps keys from different pages apart, so
            // page 1, cell 4 gives 10004.
            int positon = position * 10000 + i;
            //礼物已缓存的ViewHolder
            RecyclerView.ViewHolder holder = getCachedHolder(TYPE_GIFT, positon);
            // A cached holder's view is already inside flMain, so the view is added only on a
            // cache miss; adding a view that already has a parent throws.
            if (holder == null) {
                //如果要缓存的ViewHolder不存在，则新建并存储起来
                holder = createViewHolder(TYPE_GIFT);
                cacheHolder(holder, TYPE_GIFT, positon);
                //创建view，并加载layout params
                int row = i / 5;
                int columm = i % 5;
                GridLayout.Spec rowSpec = GridLayout.spec(row);
                GridLayout.Spec columnSpec = GridLayout.spec(columm);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                // Each cell takes a fifth of the screen width, so the five columns span the
                // screen; the height comes from a fixed dimension resource.
                params.width = CommonUtil.getScreenWidth(context) / 5;
                params.height = context.getResources().getDimensionPixelSize(R.dimen.xy_gift_choose_cell_height);
                flMain.addView(holder.itemView, i, params);
            }
            bindGiftViewHolder(holder, giftInfo, i);
        }
        // Only a short last page gets filler cells: with 23 gifts, page 2 fills cells 3 to 9 with
        // blank holders, so the grid keeps two full rows.
        if ((position == pageCount - 1) && (giftInfos.size() % PAGE_SIZE > 0)) { //最后一页，判断是否需要填充空白view
            for (int i = giftInfos.size() % PAGE_SIZE; i < PAGE_SIZE; i++) {
                // Blank cells use the same key scheme as gifts but are stored under TYPE_EMPTY, so
                // they never pick up a gift holder.
                int positon = position * 10000 + i;
                //空白view的ViewHolder
                RecyclerView.ViewHolder holder = getCachedHolder(TYPE_EMPTY, positon);
                if (holder == null) {
                    //如果要缓存的ViewHolder不存在，则新建并存储起来
                    holder = createViewHolder(TYPE_EMPTY);
                    cacheHolder(holder, TYPE_EMPTY, positon);
                    //创建view，并加载layout params
                    int row = i / 5;
                    int columm = i % 5;
                    GridLayout.Spec rowSpec = GridLayout.spec(row);
                    GridLayout.Spec columnSpec = GridLayout.spec(columm);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.width = CommonUtil.getScreenWidth(context) / 5;
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.xy_gift_choose_cell_height);
                    flMain.addView(holder.itemView, i, params);
                }
                bindEmptyViewHolder(holder, i);
            }
        }
        final ViewPager.LayoutParams params = new ViewPager.LayoutParams();

        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        // The grid is attached to the pager on every call, and destroyItem removes it again, so a
        // rebuilt page is added back after being dropped.
        container.addView(flMain, params);

        return flMain;
    }

    /**
     * Returns null when no holder of this type has been cached yet, or when none is stored under
     * this key.
     */
    private RecyclerView.ViewHolder getCachedHolder(int type, int positon) {
        SparseArray<RecyclerView.ViewHolder> typedHolders = viewHolderCache.get(type);
        return typedHolders == null ? null : typedHolders.get(positon);
    }

    private void cacheHolder(RecyclerView.ViewHolder holder, int type, int positon) {
        SparseArray<RecyclerView.ViewHolder> typedHolders = viewHolderCache.get(type);
        if (typedHolders == null) {
            typedHolders = new SparseArray<>();
        }
        typedHolders.put(positon, holder);
        // Stores the inner array back into the outer cache, which matters only when the array was
        // just created for this type.
        viewHolderCache.put(type, typedHolders);
    }

    private void bindGiftViewHolder(RecyclerView.ViewHolder holder, final GiftInfo giftInfo, final int position) {
        if (giftInfo == null || holder == null || !(holder instanceof GiftViewHolder)) {
            return;
        }
        Log.e("GiftChooseAdapter", "onBindGiftViewHolder");
        //记录礼物位置
        giftPositions.put(giftInfo.getId(), position);

        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        // Hides the vertical divider on the last column: indices 4 and 9 give (i + 1) % 5 == 0.
        giftViewHolder.dividerView.setVisibility((position + 1) % 5 == 0 ? View.GONE : View.VISIBLE);
        final int selectedStyle = giftInfo.isSelected() ? R.drawable.xy_shape_gift_send_selected : 0;
        // Resource id 0 clears the background, so an unselected cell loses any selection frame
        // left by an earlier bind of the same holder.
        giftViewHolder.itemLayout.setBackgroundResource(selectedStyle);
        giftViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the gift that is already selected does nothing, and no click has any
                // effect while the listener is null.
                if (!giftInfo.isSelected() && listener != null) {
                    int clickposition = giftPositions.get(giftInfo.getId());
                    // The statistics value is the in-page index plus 2, so cell 3 reports "5".
                    StatisticController.getInstance().GiftClick(String.valueOf(clickposition + 2));
                    if (templateController != null) {
                        templateController.selectItem(giftInfo.getId());
                        // Because getItemPosition returns POSITION_NONE, this makes the pager
                        // destroy and re-instantiate its pages, which rebinds every cell against
                        // the new selection.
                        notifyDataSetChanged();
                    }
                    listener.onGiftSelected(giftInfo);
                }
            }
        });

        // Only a selected gift that is not bamboo shows the preview files from the controller;
        // when there are no files, the default gift image is shown instead.
        if (!giftInfo.isSelected() || giftInfo.isBamboo()) {
            giftViewHolder.assignBundleView.setSelected(false);
        } else {
            File[] files = templateController.getAssignById(giftInfo.getId());
            if (files != null && files.length > 0) {
                giftViewHolder.assignBundleView.setFiles(files);
                giftViewHolder.assignBundleView.setSelected(true);
            } else {
                final int iconId = R.drawable.xy_gift_send_item_default_gift;
                giftViewHolder.assignBundleView.setImageResource(iconId);
            }
        }
        GiftInfo.IconBean icon = giftInfo.getIcon();


        // This load runs for every gift that has an Android icon, selected or not, and uses the
        // default gift image as both placeholder and error image.
        if (icon != null) {
            GiftInfo.IconBean.AndroidBean androidBean = icon.getAndroid();
            if (androidBean != null) {
                ImageHelper.loadPlainImage(giftViewHolder.assignBundleView, R.drawable.xy_gift_send_item_default_gift, R.drawable.xy_gift_send_item_default_gift, androidBean.getAssign());
            }
        }


        if (!TextUtils.isEmpty(giftInfo.getTag_icon())) {
            giftViewHolder.tagIcon.setVisibility(View.VISIBLE);
            ImageHelper.loadPlainImage(giftViewHolder.tagIcon, 0, 0, giftInfo.getTag_icon());
        } else {
            giftViewHolder.tagIcon.setVisibility(View.GONE);
        }
        // Free type "2" always shows the price and hides the remaining count; otherwise a free
        // gift shows its remaining count in place of a price.
        if (!TextUtils.isEmpty(giftInfo.getFreetype()) && giftInfo.getFreetype().equals("2")
                ) {
            giftViewHolder.priceText.setVisibility(View.VISIBLE);
            giftViewHolder.remainCountLayout.setVisibility(View.GONE);
        } else {
            giftViewHolder.priceText.setVisibility(giftInfo.isFree() ? View.GONE : View.VISIBLE);
            giftViewHolder.remainCountLayout.setVisibility(giftInfo.isFree() ? View.VISIBLE : View.GONE);
        }

        giftViewHolder.priceText.setText(giftInfo.getPrice());

        giftViewHolder.remainCountText.setText(giftInfo.getFreecount());
        // Bamboo gifts are green whatever their selection, while other gifts are yellow when
        // selected and grey otherwise. For bamboo gifts the trailing icon also switches from the
        // price drawable to the count drawable.
        int textcolor = giftInfo.isBamboo() ? context.getResources().getColor(R.color.green1) : (giftInfo.isSelected() ? context.getResources().getColor(R.color.yellow4) : context.getResources().getColor(R.color.grey26));
        giftViewHolder.priceText.setTextColor(textcolor);
        Drawable icondrawable = context.getResources().getDrawable(giftInfo.isBamboo() ? R.drawable.xy_gift_send_base_count : R.drawable.xy_gift_send_price);
        giftViewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, icondrawable, null);

        bindPriceText(giftViewHolder.middleText, giftInfo);
        // The sound icon shows only when getIssound returns exactly 1.
        if (giftInfo.getIssound() == 1) {
            giftViewHolder.soundIcon.setVisibility(View.VISIBLE);
        } else {
            giftViewHolder.soundIcon.setVisibility(View.GONE);
        }
    }

    private void bindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A blank cell needs only its divider bound, using the same last-column rule as gift
        // cells.
        if (holder == null || !(holder instanceof EmptyViewHolder)) {
            return;
        }
        Log.e("GiftChooseAdapter", "onBindEmptyViewHolder");

        ((EmptyViewHolder) holder).dividerView.setVisibility((position + 1) % 5 == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns null for any type other than the two constants. Views are inflated with no root, so
     * the XML root's layout attributes are dropped and the GridLayout.LayoutParams passed to
     * addView set the cell size.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        View convertView = null;
        RecyclerView.ViewHolder giftViewHolder = null;
        Log.e("GiftChooseAdapter", "onCreateViewHolder");
        switch (viewType) {
            case TYPE_GIFT:
                convertView = LayoutInflater.from(context).inflate(R.layout.xy_gift_send_item_choose, null);
                giftViewHolder = new GiftViewHolder(convertView);
                break;
            case TYPE_EMPTY:
                convertView = LayoutInflater.from(context).inflate(R.layout.xy_gift_send_item_choose_default, null);
                giftViewHolder = new EmptyViewHolder(convertView);
                break;
        }
        return giftViewHolder;
    }

    private void bindPriceText(TextView textView, GiftInfo giftInfo) {
        if (textView == null || giftInfo == null) {
            return;
        }
        // Text, colour and selected state are reset first because a reused holder may still carry
        // values from an earlier bind.
        textView.setText("");
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setSelected(false);
        if (!giftInfo.isSelected()) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.alpha3));
        }

        // Free gifts show only their name and skip the xiuexp and bamboo text.
        if (giftInfo.isFree()) {
            textView.setText(giftInfo.getName());
            return;
        }
        // Empty values count as "0". A bamboo value of "0" leaves the bamboo part empty, so a
        // selected gift without bamboo shows the formatted xiuexp text followed by a space.
        String exp = TextUtils.isEmpty(giftInfo.getXiuexp()) ? "0" : giftInfo.getXiuexp();
        String bamboo = TextUtils.isEmpty(giftInfo.getBamboo()) ? "0" : giftInfo.getBamboo();
        String expText = String.format(context.getString(R.string.xy_gift_send_exp), exp);
        String bambooText = "0".equals(bamboo) ? "" : String.format(context.getString(R.string.xy_gift_send_bamboo), bamboo);
        if (giftInfo.isBamboo()) {
            textView.setText(giftInfo.getName());
        } else if (giftInfo.isSelected()) {
            textView.setText(expText + " " + bambooText);
            textView.setSelected(true);
        } else {
            textView.setText(giftInfo.getName());
            textView.setSelected(false);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid from the pager; the grid and its holders stay cached and are
        // reused when the page is instantiated again.
        container.removeView((View) object);
        Log.e("GiftChooseAdapter", "destroyItem");
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every notifyDataSetChanged rebuild all pages, so selection changes are redrawn.
        return POSITION_NONE;
    }

    /**
     * 获取指定页中选中的礼物
     *
     * @param currentPage 礼物分页页面
     * @return 选中的礼物，没有则为null
     */
    public GiftInfo getSelectedGiftInPage(int currentPage) {
        int nCurrentPage = currentPage;
        // Holds the index of the last page, not the page count: with 23 gifts it is 2, so pages 0
        // and 1 take ten gifts each and page 2 takes the rest.
        int pageCount = getCount() - 1;

        if (CommonUtil.isEmptyList(giftInfos)) {
            return null;
        }

        List<GiftInfo> mGiftInfoList;
        if (nCurrentPage < pageCount) { //当不是最后一页时，默认为一页10个
            mGiftInfoList = giftInfos.subList(nCurrentPage * PAGE_SIZE, (nCurrentPage + 1) * PAGE_SIZE);
        } else { //最后一页
            mGiftInfoList = giftInfos.subList(nCurrentPage * PAGE_SIZE, giftInfos.size());
        }
        if (CommonUtil.isEmptyList(mGiftInfoList)) {
            return null;
        }

        for (GiftInfo giftInfo : mGiftInfoList) {
            if (null == giftInfo)
                continue;
            if (giftInfo.isSelected()) {
                return giftInfo;
            }
        }

        return null;
    }

    public int getSelectedPage() {
        if (CommonUtil.isEmptyList(giftInfos)) {
            return -1;
        }
        // Stays 0 when no gift is selected, so an unselected list reports page 0; when several
        // gifts are selected, the first one wins.
        int position = 0;
        for (int i = 0; i < giftInfos.size(); i++) {
            GiftInfo giftInfo = giftInfos.get(i);
            if (giftInfo != null) {
                if (giftInfo.isSelected()) {
                    position = i;
                    break;
                }
            }
        }
        // Example: a selected gift at index 23 maps to page 2.
        return position / PAGE_SIZE;
    }
}
