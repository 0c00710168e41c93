/*
 * Binds the mixed list on the "all" search-result page. Each SearchResultData reports an item
 * type, and the constructor maps each type to its own layout. Category and host rows are
 * full-width cards with a rounded avatar, a keyword-highlighted title and a count line; tapping
 * one builds a referer URL, routes to it and sends a click statistic. Room rows hand their binding
 * to SearchLiveItemLayout. The "more hosts" and "more rooms" rows switch the pager to tab 1 or 2
 * through the PageSwitchListener, which also supplies the keyword to highlight.
 */
package com.pridatra.videoliveplatform.mainpage.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.util.UrlBuilder;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.SearchLiveItemLayout;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultAllInfo;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchResultLayout;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.CornerType;

/**
 * 搜索结果
 */
public class SearchResultRecyclerViewAdapter extends BaseMultiItemQuickAdapter {

    /**
     * The pixel size of dimen_8, truncated to an int, used as the corner radius of the rounded
     * avatars.
     */
    private final int itemSpacing;

    /**
     * Passed into every click statistic and room binding so they carry this page's category.
     */
    private Category category;

    private AppServices pandaApp;

    private SearchResultLayout.PageSwitchListener resultListener;

    /**
     * Starts with no data (null list). The types registered below must equal the values returned
     * by getItemType on the data items.
     */
    public SearchResultRecyclerViewAdapter(Context context, Category category, SearchResultLayout.PageSwitchListener event) {
        super(null);

        this.category = category;
        pandaApp = (AppServices) context.getApplicationContext();
        this.resultListener = event;

        // Types: 1 category, 2 host, 3 room, 4 to 6 function rows. convertItem has cases for 1, 2,
        // 3, 5 and 6, so type 4 rows keep their layout's static content.
        addItemType(1, R.layout.item_search_result_category);
        addItemType(2, R.layout.item_search_result_host);
        addItemType(3, R.layout.item_search_result_room);
        addItemType(4, R.layout.item_search_result_func_item_category);
        addItemType(5, R.layout.item_search_result_func_item_host);
        addItemType(6, R.layout.item_search_result_func_item_room);
        itemSpacing = (int) context.getResources().getDimension(R.dimen.dimen_8);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (SearchResultAllInfo.SearchResultData) item);
    }

    protected void convertItem(BaseViewHolder helper, final SearchResultAllInfo.SearchResultData item) {
        switch (item.getItemType()) {
            // setFullSpan makes a row take the full width when the list lays out in several
            // columns. Room rows (type 3) do not call it.
            case 1:
                // 分类
                setFullSpan(helper);
                ImageView avatarView = helper.getView(R.id.iv_avatar);
                pandaApp.getImageService().loadRoundedImage(mContext, avatarView, R.drawable.ic_avatar_default_76, item.img, itemSpacing, CornerType.ALL);
                helper.setText(R.id.tv_title, toSpannable(item.classification.cname));
                // liveCount is turned into a string and shortened by formatCountWithWan before it
                // fills the room-count format.
                helper.setText(R.id.tv_desc, String.format(mContext.getString(R.string.search_rom_num_format), NumberFormatUtils.formatCountWithWan(String.valueOf(item.liveCount))));

                // The statistic object is built first because its compound string is put into the
                // URL as the referer. The click then routes to that URL and afterwards reports the
                // statistic.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, item);
                        String uriStr = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), item.classification.ename);
                        UriRouter.routeUri(mContext, Uri.parse(uriStr));
                        StatReporter.sendStat(pandaApp, cardClickTraceStat);
                    }
                });
                break;
            case 2:
                // 主播
                setFullSpan(helper);
                ImageView hostAvatarView = helper.getView(R.id.iv_avatar);
                pandaApp.getImageService().loadRoundedImage(mContext, hostAvatarView, R.drawable.ic_avatar_default_76, item.userinfo.avatar, itemSpacing, CornerType.ALL);
                helper.setText(R.id.tv_title, toSpannable(item.userinfo.nickName));
                // A null or empty roomid is replaced by "" so the format never receives null.
                helper.setText(R.id.tv_desc, String.format(mContext.getString(R.string.search_host_desc_format), NumberFormatUtils.formatCountWithWan(String.valueOf(item.fans)), !TextUtils.isEmpty(item.roomid) ? item.roomid : ""));

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, item);
                        String uriStr = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), item.classification.ename);
                        UriRouter.routeUri(mContext, Uri.parse(uriStr));
                        StatReporter.sendStat(pandaApp, cardClickTraceStat);
                    }
                });

                // The long bottom line marks the row whose room id equals lastHostUserRid; every
                // other host row gets the short line. Example: lastHostUserRid "123" and
                // userinfo.roomId "123" show the long line, and a null lastHostUserRid always
                // shows the short one.
                View longBottomLine = helper.getView(R.id.view_bottom_long_line);
                View shortBottomLine = helper.getView(R.id.view_bottom_short_line);
                if (item.lastHostUserRid != null && item.lastHostUserRid.equals(item.userinfo.roomId)) {
                    longBottomLine.setVisibility(View.VISIBLE);
                    shortBottomLine.setVisibility(View.GONE);
                } else {
                    longBottomLine.setVisibility(View.GONE);
                    shortBottomLine.setVisibility(View.VISIBLE);
                }

                View hostIsLive = helper.getView(R.id.ll_live_host_is_live_layout);
                // Only status "2" shows the live badge. Any other value, null included, hides it.
                if ("2".equals(item.status)) {
                    hostIsLive.setVisibility(View.VISIBLE);
                } else {
                    hostIsLive.setVisibility(View.GONE);
                }

                break;
            // The cast requires the root of item_search_result_room to be a SearchLiveItemLayout.
            // Without a listener an empty keyword is passed.
            case 3:
                // 直播间
                SearchLiveItemLayout roomLayout = (SearchLiveItemLayout) helper.itemView;
                roomLayout.bind(category, item, resultListener != null ? resultListener.getKeyword() : "");
                break;
            // selectPage(1) is the hosts tab in SearchResultPageAdapter's order.
            case 5:
                // 更多主播
                setFullSpan(helper);
                View allView = helper.getView(R.id.tv_all);
                allView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resultListener != null) {
                            resultListener.selectPage(1);
                        }
                    }
                });
                break;
            // selectPage(2) is the rooms tab in SearchResultPageAdapter's order.
            case 6:
                // 更多直播间
                setFullSpan(helper);
                View allRoomView = helper.getView(R.id.tv_all);
                allRoomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resultListener != null) {
                            resultListener.selectPage(2);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Highlights the listener's current keyword inside str. It dereferences resultListener, so
     * category and host rows need a non-null listener.
     */
    private SpannableStringBuilder toSpannable(String str) {
        return StringFormatter.highlightKeyword(str, resultListener.getKeyword());
    }
}
