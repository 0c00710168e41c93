/*
 * Game tab of the search pager: shows SearchGameData items loaded by a GameSearchLoader in a
 * vertical list. Each row shows a round picture, the nickname with the first match of the current
 * keyword coloured, a fan count shortened past ten thousand, the room id and a live marker.
 * Tapping a row opens the room through the application's AppServices and records a DotUtil event.
 * normalSpan is created in onAttach, so rows bind only after the fragment is attached.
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

import tv.panda.hudong.library.bean.SearchGameData;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.hudong.list.search.base.GameSearchLoader;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class SearchGameFragment extends SearchOrFollowBaseFragment<SearchGameData.ItemsBean> {

    private ForegroundColorSpan normalSpan;
    /**
     * A fixed colour for the matched keyword; normalSpan, used for the rest of the name, needs a
     * Context and is therefore created in onAttach.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#481DAE"));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        normalSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_33));
    }

    @Override
    public String getTitle() {
        return "游戏";
    }

    @Override
    protected SearchLoader createPresenter() {
        // The loader is handed this fragment before it is returned; the base class stores the
        // result as presenter.
        GameSearchLoader loader = new GameSearchLoader();
        loader.setFragment(this);
        return loader;
    }

    @NonNull
    @Override
    protected MultiItemTypeAdapter<SearchGameData.ItemsBean> createAdapter() {
        // Starts with no rows; the base fragment builds loadMoreListener around this adapter and
        // passes loaded pages to it.
        return new CommonAdapter<SearchGameData.ItemsBean>(context, R.layout.hd_list_search_game_item, Collections.emptyList()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, SearchGameData.ItemsBean item, int position) {
                SearchGameFragment.this.bindItem(viewHolder, item, position);
            }
        };
    }

    protected void bindItem(BaseViewHolder holder, SearchGameData.ItemsBean item, int position) {
        SearchGameData.ItemsBean.PicturesBean pictures = item.getPictures();
        // When pictures is null the icon view is loaded with no image, so the default avatar is shown.
        ImageHelper.loadCircleImage((ImageView) holder.getView(R.id.iv_search_game_item_icon), R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar,
                pictures != null ? pictures.getImg() : null);
        //主播名称
        TextView nameView = holder.getView(R.id.tv_search_game_item_name);
        String keyword = this.presenter.getKeyword();
        String nickName = item.getNickname();
        // Only the first, case-sensitive occurrence is highlighted. With the nickname "abcXYZ" and
        // the keyword "cX", index is 2, so "ab" is normal, "cX" is highlighted and "YZ" is normal.
        // With no match the plain nickname is set.
        int index = nickName.indexOf(keyword);
        if (index != -1) {
            TextSpanUtils.setTextWithSpan(nameView, TextSpanUtils.TextSpan.holder(nickName.substring(0, index), normalSpan),
                    TextSpanUtils.TextSpan.holder(keyword, this.highlightSpan),
                    TextSpanUtils.TextSpan.holder(nickName.substring(index + keyword.length()), normalSpan));
        } else {
            nameView.setText(nickName);
        }
        //粉丝数
        TextView fansNumView = holder.getView(R.id.tv_search_game_item_fans_num);
        // The fan value is turned into a string and parsed back as a long, so any value that does
        // not parse goes to the catch below.
        String fansNumStr = item.getFans() + "";
        String fansNumText = "0";
        try {
            if (!TextUtils.isEmpty(fansNumStr)) {
                long fansNum = Long.parseLong(fansNumStr);
                // Zero and any count under 10000 are shown as plain digits, so 9999 shows as
                // "9999".
                if (fansNum == 0) {
                    fansNumText = "0";
                } else if (fansNum < 10000) {
                    fansNumText = fansNum + "";
                } else {
                    // From ten thousand up, the count is divided by 10000 and shown with one
                    // decimal rounded down plus "万". 10000 gives "1.0万", and 123456 gives 12.3456,
                    // which shows as "12.3万".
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
        fansNumView.setText("粉丝数：" + fansNumText);
        // The live icon is visible only when stream_status equals 1.
        holder.setText(R.id.tv_search_game_item_room_num, "房间号：" + item.getRoomid())
                .setVisible(R.id.iv_search_game_item_live, 1 == item.getStream_status());
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        // The vertical LinearLayoutManager is set after super has attached the wrapped adapter;
        // onDataLoaded in the base class uses the linear branch to scroll back to the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A tap takes the item at that position from the adapter's data and opens its room through
        // the application's AppUtils; the cast needs the application object to implement
        // AppServices.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {

            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                //进入直播间
                SearchGameData.ItemsBean bean = adapter.getData().get(position);
                ((AppServices) context.getApplicationContext()).getAppUtils().openRoom(context, bean.getHostid(), bean.getStyle_type() + "", "1");
                // Host id and style type, as text, are passed to openRoom with a fixed "1", and
                // the click is then recorded as "ss0005".
                DotUtil.dot(context, "ss0005", 1);
            }
        });
    }
}
