/*
 * List item delegate for search results whose style_type is exactly "301", the counterpart of
 * SearchXingXiuItemDelegate. It uses the same layout and the same SearchRoomItemBinder logic, but
 * initView makes the cover square. Since the two isForViewType checks are complementary, each item
 * goes to exactly one of the delegates. The adapter picks the delegate with isForViewType, sizes
 * new holders in initView and fills them through convert.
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
 * Describe: 搜索结果中style_type为301的房间ITEM
 */
public class SearchXingYanItemDelegate extends ItemViewDelegate {

    private final SearchRoomItemBinder itemBinder;
    private int itemWidth;

    /**
     * Same column width as the other delegate: half the screen width minus 18px, so a 1080px
     * screen gives 522.
     */
    SearchXingYanItemDelegate(Context context, SearchLoader loader){
        super(context);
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
     * The image and its frame both become itemWidth by itemWidth, for example 522 × 522, set once
     * per holder at creation time.
     */
    @Override
    protected void initView(BaseViewHolder holder) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_search_room_item_icon);
        ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
        layoutParam.height = layoutParam.width = itemWidth;
        imageView.setLayoutParams(layoutParam);

        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_search_room_item_icon);
        ViewGroup.LayoutParams frameLayoutParam = frameLayout.getLayoutParams();
        frameLayoutParam.height = frameLayoutParam.width = itemWidth;
        frameLayout.setLayoutParams(frameLayoutParam);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isXingYanStyle((SearchData.SearchLiveItem)item,position);
    }

    @Override
    public void convert(BaseViewHolder holder, Object item, int position) {
        bindItem(holder,(SearchData.SearchLiveItem)item,position);
    }


    /**
     * Equality with "301" is tested on the constant, so a null style_type returns false rather
     * than throwing; the position argument is not used.
     */
    public boolean isXingYanStyle(SearchData.SearchLiveItem item, int position) {
        return "301".equals(item.getStyle_type());
    }

    public void bindItem(BaseViewHolder holder, final SearchData.SearchLiveItem SearchXingYanItem, int position) {
        itemBinder.bind(holder,SearchXingYanItem);
    }

}
