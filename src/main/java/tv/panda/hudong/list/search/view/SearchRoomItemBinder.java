/*
 * Fills one search-result room cell from a SearchLiveItem: city label, nickname, a popularity
 * count scaled to units of 万, the room name with the current search keyword coloured, and a
 * rounded cover image. Both room item delegates each own one binder and call bind() from their
 * convert step. The keyword is read from the SearchLoader on every bind, so cells bound after a
 * new search pick up the new keyword without rebuilding the binder. The two colour spans are
 * created once and reused for every cell.
 */
package tv.panda.hudong.list.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.R;

/**
 * Describe: 搜索内容界面中房间ITEM数据绑定
 */
class SearchRoomItemBinder{

    /**
     * Colour for the parts of the room name outside the keyword, taken from the black_33 colour
     * resource.
     */
    private ForegroundColorSpan normalSpan;
    /**
     * Colour for the matched keyword inside the room name.
     */
    private ForegroundColorSpan highlightSpan;
    private Context context;
    /**
     * Queried on each bind() for the keyword to highlight, so it must return the keyword of the
     * results currently shown.
     */
    private SearchLoader keywordSource;

    SearchRoomItemBinder(Context context, SearchLoader loader){
        this.context = context;
        keywordSource = loader;
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#481DAE"));
        normalSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_33));
    }


    void bind(BaseViewHolder holder, SearchData.SearchLiveItem item){

        // The location label shows only when the item has a city and a playstatus of exactly "1";
        // an offline room hides it even if a city is set.
        if(TextUtils.isEmpty(item.getCity())||!"1".equals(item.getPlaystatus())){
            holder.setVisible(R.id.tv_search_room_item_location, false);
        }else{
            holder.setVisible(R.id.tv_search_room_item_location, true)
                    .setText(R.id.tv_search_room_item_location, item.getCity());
        }

        ((TextView)holder.getView(R.id.tv_search_room_item_nickname)).setText(item.getNickName());

        TextView personNumTextView = (TextView)holder.getView(R.id.tv_search_room_item_person_num);
        TextView amountTextView = (TextView)holder.getView(R.id.tv_search_room_item_amount);
        // Only playstatus "1" shows the popularity count; any other value, including null, takes
        // the offline branch and hides both count views.
        if("1".equals(item.getPlaystatus())){
            //在播
            String ns = item.getPersonnum();
            // With no personnum the count view is GONE and the unit view INVISIBLE, so the unit
            // still keeps its space in the layout.
            if(TextUtils.isEmpty(ns)){
                personNumTextView.setVisibility(View.GONE);//设置为不可见
                amountTextView.setText("");
                amountTextView.setVisibility(View.INVISIBLE);
            }else{
                personNumTextView.setVisibility(View.VISIBLE);//设置为可见
                //设置字体
                Typeface mTypeface=Typeface.createFromAsset(context.getAssets(),"person_number.otf");
                personNumTextView.setTypeface(mTypeface);
                //人气值以万为单位显示
                long num = Long.parseLong(ns);
                // A count of zero hides both views, although personNumTextView is still given the
                // text "0" below.
                if( num == 0 ){
                    amountTextView.setVisibility(View.INVISIBLE);
                    personNumTextView.setVisibility(View.GONE);//设置为不可见
                }else if( num < 10000 ){
                    amountTextView.setText("");
                    amountTextView.setVisibility(View.INVISIBLE);
                }else{
                    // Counts of 10000 or more are divided by 10000 and cut, not rounded, to one
                    // decimal: 123456 gives 12.3456 and is shown as "12.3" with the unit "万";
                    // 19999 gives "1.9".
                    DecimalFormat df = new DecimalFormat("0.0");
                    df.setRoundingMode(RoundingMode.DOWN);
                    ns = df.format(1.0 * num / 10000);
                    amountTextView.setVisibility(View.VISIBLE);
                    amountTextView.setText("万");
                }
                personNumTextView.setText(ns);
            }
        }else{
            //离线
            personNumTextView.setVisibility(View.GONE);//设置为不可见
            amountTextView.setVisibility(View.INVISIBLE);
        }

        TextView textView = (TextView)holder.getView(R.id.tv_search_room_item_name);
        String name = item.getName();
        String keyword = keywordSource.getKeyword();
        // Only the first occurrence of the keyword is coloured; the name is split into the part
        // before it, the keyword itself, and the rest.
        int index = name.indexOf(keyword);
        if(index != -1){
            TextSpanUtils.setTextWithSpan(textView,
                    TextSpanUtils.TextSpan.holder(name.substring(0,index),normalSpan),
                    TextSpanUtils.TextSpan.holder(keyword,highlightSpan),
                    TextSpanUtils.TextSpan.holder(name.substring(index+keyword.length()),normalSpan));
        }else{
            textView.setText(name);
        }

        int defImageResId = R.drawable.hd_list_item_xingxiu_default;
        // The style_type "301" also decides which delegate binds the item, so each delegate ends
        // up with a matching placeholder image.
        if("301".equals(item.getStyle_type())){
            defImageResId = R.drawable.hd_list_item_xingyan_default;
        }
        // The same resource serves as both the placeholder and the error image, and the corners
        // are rounded by 6dp converted to pixels.
        GlideUtil.loadRoundImage((ImageView) holder.getView(R.id.iv_search_room_item_icon), defImageResId,defImageResId,item.getPhoto(), PxUtil.dip2px(context, 6f));

    }

}
