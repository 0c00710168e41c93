/*
 * Anchor tab of the search pager: shows SearchData.SearchLiveItem results from a LiveSearchLoader
 * in a vertical list. Each row shows a rounded avatar, the room number, a tag when playstatus is
 * "1", the nickname with the first match of the keyword coloured, and a fan count shortened past
 * ten thousand. newInstance sets the keyword before the fragment is attached. Tapping a row picks
 * a room type from style_type and opens the room through enterRoom in the base class.
 */
package tv.panda.hudong.list.search.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collections;

import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.hudong.list.search.base.LiveSearchLoader;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.R;

public class SearchLiveFragment extends SearchOrFollowBaseFragment<SearchData.SearchLiveItem> {

    private ForegroundColorSpan normalSpan;
    /**
     * Colour for the matched part of the nickname; normalSpan needs a Context and is set in
     * onAttach.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#481DAE"));

    @Override
    public String getTitle() {
        return "主播";
    }

    @Override
    protected SearchLoader createPresenter() {
        LiveSearchLoader loader = new LiveSearchLoader();
        loader.setFragment(this);
        return loader;
    }

    /**
     * initWithKeyword creates the LiveSearchLoader and gives it the keyword right away, before
     * attach; after a restore, onCreate repeats this from the saved state.
     */
    public static SearchLiveFragment newInstance(String keyword) {
        SearchLiveFragment fragment = new SearchLiveFragment();
        fragment.initWithKeyword(keyword);
        return fragment;
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {

            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                //进入直播间
                SearchData.SearchLiveItem item = adapter.getData().get(position);
                // A style_type of "301" maps to room type "2", which enterRoom opens with
                // GotoUtil.goRoom. Any other value, null included, maps to "1", which opens with
                // goXingxiuRoom.
                String roomType = "301".equals(item.getStyle_type()) ? "2" : "1";
                enterRoom(context, item.getXid(), roomType);
                // The click is recorded as "ss0003" after the room is opened.
                DotUtil.dot(context, "ss0003", 1);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The span needs a Context, so bindItem must not run before attach.
        normalSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_33));
    }

    @NonNull
    @Override
    protected MultiItemTypeAdapter<SearchData.SearchLiveItem> createAdapter() {
        // Starts with no rows; loaded pages reach it through the base fragment's loadMoreListener.
        return new CommonAdapter<SearchData.SearchLiveItem>(context, R.layout.hd_list_search_live_item, Collections.emptyList()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, SearchData.SearchLiveItem item, int position) {
                SearchLiveFragment.this.bindItem(viewHolder, item, position);
            }
        };
    }

    private void bindItem(BaseViewHolder holder, SearchData.SearchLiveItem item, int position) {
        // The same default drawable is passed for both drawable arguments, so a missing or failed
        // avatar shows the same icon.
        GlideUtil.loadRoundImage((ImageView) holder.getView(R.id.iv_search_live_item_icon), R.drawable.hd_search_live_icon_default,
                R.drawable.hd_search_live_icon_default,
                item.getAvatar(),
                6);
        //房间号
        holder.setText(R.id.tv_search_live_item_room_num, "房间号：" + item.getXid())
                .setVisible(R.id.iv_search_live_item_tag, "1".equals(item.getPlaystatus()));
        //主播名称
        TextView nameView = holder.getView(R.id.tv_search_live_item_name);
        String keyword = this.presenter.getKeyword();
        String nickName = item.getNickName();
        // The match is case-sensitive, and only the first one is coloured. With "Lily_live" and
        // the keyword "Lily", index is 0, so the normal prefix is empty, "Lily" is highlighted and
        // "_live" is normal.
        int index = nickName.indexOf(keyword);
        if (index != -1) {
            TextSpanUtils.setTextWithSpan(nameView, TextSpanUtils.TextSpan.holder(nickName.substring(0, index), normalSpan),
                    TextSpanUtils.TextSpan.holder(keyword, this.highlightSpan),
                    TextSpanUtils.TextSpan.holder(nickName.substring(index + keyword.length()), normalSpan));
        } else {
            nameView.setText(nickName);
        }
        //粉丝数
        TextView fansNumView = holder.getView(R.id.tv_search_live_item_fans_num);
        // getFansnum is turned into text and parsed back as a long; text that does not parse
        // leaves "0".
        String fansNumStr = item.getFansnum() + "";
        String fansNumText = "0";
        try {
            if (!TextUtils.isEmpty(fansNumStr)) {
                long fansNum = Long.parseLong(fansNumStr);
                if (fansNum == 0) {
                    fansNumText = "0";
                } else if (fansNum < 10000) {
                    fansNumText = fansNum + "";
                } else {
                    // At 10000 and above the value is divided by 10000 and cut, not rounded, to
                    // one decimal. 250000 gives "25.0万", and 19999 gives 1.9999, which shows as
                    // "1.9万".
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);   //数字向下取整
                    //格式化小数，不足的补0
                    String fansNumFormat = decimalFormat.format(fansNum * 1.0 / 10000);  //返回的是String类型的
                    fansNumText = fansNumFormat + "万";
                }
            } else {
                fansNumText = "0";
            }
        } catch (Exception e) {
            // not a number: the count stays "0"
        }
        // The prefix is always added, so a row always shows a count, "0" at least.
        fansNumView.setText("粉丝数：" + fansNumText);
    }
}
