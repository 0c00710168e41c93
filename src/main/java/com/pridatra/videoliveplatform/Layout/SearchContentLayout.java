/*
 * A vertical LinearLayout that pairs a header for one search result with a tab strip and a pager
 * of results. The header shows the cover image, room name, owner nickname and formatted person
 * count. setItem stores the item and fills the header, and setOverlayVisible shows or removes a
 * clickable overlay whose listener is given this layout. setup attaches a SearchPagerAdapter built
 * from this layout and the fm argument.
 */
package com.pridatra.videoliveplatform.Layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ak;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.data.SearchItemInfo;
import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.ImageLoader;
import com.pridatra.videoliveplatform.view.FixedViewPager;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;

public class SearchContentLayout extends LinearLayout {

    private SearchPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private FixedViewPager viewPager;

    private ImageView cover;
    private TextView name;
    private TextView nickname;
    private TextView personNum;
    private View overlay;

    /**
     * Visible within the package; it stays null until setItem receives a non-null item.
     */
    SearchItemInfo item;
    public SearchContentLayout(Context context) {
        super(context);
        init();
    }

    public SearchContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.layout_search_content, this);

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.slidingTabs);
        tabStrip.setTextColorDrawableResource(R.drawable.sliding_tab_text_color_red_1);

        viewPager = (FixedViewPager)findViewById(R.id.viewPager);

        cover = (ImageView)findViewById(R.id.live_cover);
        name = (TextView)findViewById(R.id.room_name);
        nickname = (TextView)findViewById(R.id.room_owner_nickname);
        personNum = (TextView)findViewById(R.id.room_person_num);
        overlay = findViewById(R.id.overlay_view);
        overlay.setOnClickListener(new OverlayClickListener(this));
    }

    /**
     * Called only from setItem, with a non-null item. The cover is loaded only when pictures.img
     * is non-null, with default_room_cover passed for both drawable arguments. The context is cast
     * to Activity, so this layout has to be created with an Activity context.
     */
    private void bindItem(SearchItemInfo item) {


        name.setText(item.name);
        nickname.setText(item.nickname);
        personNum.setText(NumberFormatter.format(item.person_num));

        if (item.pictures.img != null) {
            ImageLoader.load((Activity)getContext(), cover, R.drawable.default_room_cover, R.drawable.default_room_cover, item.pictures.img);
        }
    }

    public void setItem(SearchItemInfo item) {
        // A null item is ignored, which leaves the stored item and the header text as they were.
        if(item!=null){
            this.item = item;
            bindItem(item);
        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes up no space in the layout and gets
     * no clicks.
     */
    public void setOverlayVisible(boolean visible){
        if(visible){
            overlay.setVisibility(VISIBLE);
        }else{
            overlay.setVisibility(GONE);
        }
    }

    public void setup(ak fm) {
        adapter = new SearchPagerAdapter(this, fm);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}
