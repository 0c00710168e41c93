/*
 * List item delegate for search results whose style_type is not "301"; with
 * SearchXingYanItemDelegate, which claims exactly "301", every item matches one delegate. Both
 * share the layout hd_list_search_room_item and bind through their own SearchRoomItemBinder. This
 * one differs only in initView, which gives the cover a wide 603:339 box sized to half the screen.
 * The adapter calls isForViewType to pick the delegate, initView to size a new holder, and convert
 * to fill it.
 */
package tv.panda.hudong.list.search.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.ItemViewDelegate;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.R;

/**
 * Describe: 搜索结果中style_type不为301的房间ITEM
 */
public class SearchXingXiuItemDelegate extends ItemViewDelegate {

    private final SearchRoomItemBinder itemBinder;
    private int itemWidth;

    SearchXingXiuItemDelegate(Context context, SearchLoader loader){
        super(context);
        // Width in pixels for a two-column grid: half the screen width minus 18px, for example
        // 1080 / 2 − 18 = 522.
        itemWidth = (Utils.getScreenWidth(mContext))/2 - 18;
        itemBinder = new SearchRoomItemBinder(context, loader);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.hd_list_search_room_item;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    /**
     * Runs once per new holder, so the size is fixed at creation and convert only changes content;
     * the image and its FrameLayout get the same size so the frame wraps the cover exactly.
     */
    @Override
    protected void initView(BaseViewHolder holder) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_search_room_item_icon);
        ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
        layoutParam.width = itemWidth;
        // Integer arithmetic keeps a 603:339 ratio: for a width of 522, 522 × 339 / 603 = 293.46,
        // stored as 293.
        layoutParam.height = itemWidth * 339 / 603;
        imageView.setLayoutParams(layoutParam);

        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_search_room_item_icon);
        ViewGroup.LayoutParams frameLayoutParam = frameLayout.getLayoutParams();
        frameLayoutParam.width = itemWidth;
        frameLayoutParam.height = itemWidth * 339 / 603;
        frameLayout.setLayoutParams(frameLayoutParam);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isXingXiuStyle((SearchData.SearchLiveItem)item,position);
    }

    @Override
    public void convert(BaseViewHolder holder, Object item, int position) {
        bindItem(holder,(SearchData.SearchLiveItem)item,position);
    }


    /**
     * A null or any other style_type other than "301" lands here; the position argument is not
     * used.
     */
    public boolean isXingXiuStyle(SearchData.SearchLiveItem item, int position) {
        return !"301".equals(item.getStyle_type());
    }

    public void bindItem(BaseViewHolder holder, final SearchData.SearchLiveItem SearchXingXiuItem, int position) {
        itemBinder.bind(holder,SearchXingXiuItem);
    }

}
