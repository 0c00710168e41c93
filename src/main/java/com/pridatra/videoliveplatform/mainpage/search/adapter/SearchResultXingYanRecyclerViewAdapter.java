/*
 * Binds XingYan search results, one XingYanItemInfo per row of layout_live_search_item. Room name,
 * nickname, fan count and room number are each shown highlighted for the current keyword, and rows
 * also get a live badge and an avatar. Every row reports the same fixed view type.
 */
package com.pridatra.videoliveplatform.mainpage.search.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchResultLayout;
import com.pridatra.videoliveplatform.model.xingyan.XingYanItemInfo;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;

public class SearchResultXingYanRecyclerViewAdapter extends BaseQuickAdapter {

    private AppServices pandaApp;

    private SearchResultLayout.PageSwitchListener resultListener;

    public SearchResultXingYanRecyclerViewAdapter(AppServices pandaApp, SearchResultLayout.PageSwitchListener event) {
        // One layout for all rows, and no data at start.
        super(R.layout.layout_live_search_item,null);
        this.pandaApp = pandaApp;
        this.resultListener = event;
    }

    /**
     * Returns the same constant for every position, so all rows share one view type and holder
     * pool.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return 0x00010003;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (XingYanItemInfo) item);
    }

    protected void convertItem(BaseViewHolder baseViewHolder, XingYanItemInfo xingYanItemInfo){
        // A null item returns without binding, leaving the views as they were.
        if(null != xingYanItemInfo){
            // The highlight runs over the whole labelled string, label included. fansnum is passed
            // to formatCountWithWan as it is.
            baseViewHolder.setText(R.id.room_name,toSpannable("房间名："+xingYanItemInfo.name))
                    .setText(R.id.tv_name,toSpannable(xingYanItemInfo.nickName))
                    .setText(R.id.fans_number,toSpannable("粉丝数：" + NumberFormatUtils.formatCountWithWan(xingYanItemInfo.fansnum)))
                    .setText(R.id.room_number,toSpannable("房间号："+xingYanItemInfo.xid));


            // Only playstatus "1" shows the badge. equals is called on playstatus, so the field
            // must not be null.
            if(xingYanItemInfo.playstatus.equals("1")){
                baseViewHolder.setVisible(R.id.play_status,true);
            }else{
                baseViewHolder.setVisible(R.id.play_status,false);
            }

            // A null or empty avatar sets the default drawable directly; otherwise the default
            // serves as placeholder while the URL loads.
            if(null != xingYanItemInfo.avatar && !TextUtils.isEmpty(xingYanItemInfo.avatar)){
                pandaApp.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.user_img), R.drawable.ic_avatar_default, xingYanItemInfo.avatar, true);
            }else {
                baseViewHolder.setImageResource(R.id.user_img,R.drawable.ic_avatar_default);
            }

        }

    }

    private SpannableStringBuilder toSpannable(String str) {
        return StringFormatter.highlightKeyword(str, resultListener.getKeyword());
    }
}
