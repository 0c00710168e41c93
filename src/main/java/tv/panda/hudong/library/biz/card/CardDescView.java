/*
 * A compound layout that inflates one description card and switches between two body styles. Each
 * setter first shows one of the gift/entrance layout and the glory layout and hides the other. It
 * then loads the shared image through ImageHelper, using xy_gift_img as both placeholder and error
 * image, and fills the text views of the style it showed. setDescGiftData shows name, price and
 * count. setDesEnterData reuses the same layout but hides price and count. setDescGloryData fills
 * the glory name, date, description, time and count. Every constructor calls init, so the child
 * views are looked up before any setter can run.
 */
package tv.panda.hudong.library.biz.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.imagelib.ImageHelper;

public class CardDescView extends RelativeLayout {
    private ImageView mDescViewImg;
    private TextView mDescViewGiftAndRidName;
    private TextView mDescViewGiftAndRidPrize;
    private TextView mDescViewGiftAndRidCount;
    private LinearLayout mDescViewGiftAndRidLayout;
    private RelativeLayout mDescViewGloryLayout;
    private TextView mDescViewGloryName;
    private TextView mDescViewGloryCount;
    private TextView mDescViewGloryDate;
    private TextView mDescViewGloryDesc;
    private TextView mDescViewGloryTime;

    public CardDescView(Context context) {
        super(context);
        init();
    }

    public CardDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardDescView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates into this view with attachToRoot true, so each call adds the layout again. Every
     * constructor calls it exactly once.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.hd_desc_view, this, true);
        mDescViewImg = (ImageView) findViewById(R.id.hd_desc_view_img);

        mDescViewGiftAndRidLayout = (LinearLayout) findViewById(R.id.hd_desc_view_gift_and_rid_layout);
        mDescViewGiftAndRidName = (TextView) findViewById(R.id.hd_desc_view_gift_and_rid_name);
        mDescViewGiftAndRidPrize = (TextView) findViewById(R.id.hd_desc_view_gift_and_rid_prize);
        mDescViewGiftAndRidCount = (TextView) findViewById(R.id.hd_desc_view_gift_and_rid_count);

        mDescViewGloryLayout = (RelativeLayout) findViewById(R.id.hd_desc_view_glory_layout);
        mDescViewGloryName = (TextView) findViewById(R.id.hd_desc_view_glory_name);
        mDescViewGloryCount = (TextView) findViewById(R.id.hd_desc_view_glory_count);
        mDescViewGloryDate = (TextView) findViewById(R.id.hd_desc_view_glory_date);
        mDescViewGloryDesc = (TextView) findViewById(R.id.hd_desc_view_glory_desc);
        mDescViewGloryTime = (TextView) findViewById(R.id.hd_desc_view_glory_time);
    }

    /**
     * Strings go straight to setText; the image string is handed to ImageHelper as the image to
     * load.
     */
    public void setDescGiftData(String descViewImg,
                                String descViewGiftAndRidName,
                                String descViewGiftAndRidPrize,
                                String descViewGiftAndRidCount) {
        // 卡片样式布局转换
        mDescViewGiftAndRidLayout.setVisibility(View.VISIBLE);
        // The two layout containers are used without a null check, unlike the child views below,
        // so the inflated layout must contain both ids.
        mDescViewGloryLayout.setVisibility(View.GONE);
        // 礼物贵族图片
        if (null != mDescViewImg) {
            ImageHelper.loadPlainImage(mDescViewImg, R.drawable.xy_gift_img, R.drawable.xy_gift_img, descViewImg);
        }
        // 礼物贵族名字
        if (null != mDescViewGiftAndRidName) {
            mDescViewGiftAndRidName.setText(descViewGiftAndRidName);
            mDescViewGiftAndRidName.setVisibility(View.VISIBLE);
        }
        // 礼物贵族价格
        if (null != mDescViewGiftAndRidPrize) {
            mDescViewGiftAndRidPrize.setText(descViewGiftAndRidPrize);
            mDescViewGiftAndRidPrize.setVisibility(View.VISIBLE);
        }
        // 礼物贵族数量
        if (null != mDescViewGiftAndRidCount) {
            mDescViewGiftAndRidCount.setText(descViewGiftAndRidCount);
            mDescViewGiftAndRidCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entrance cards use the gift layout, with price and count hidden so values from an earlier
     * gift call are not shown.
     */
    public void setDesEnterData(String descViewImg, String descViewGiftAndRidName) {
        // 卡片样式布局转换
        mDescViewGiftAndRidLayout.setVisibility(View.VISIBLE);
        mDescViewGloryLayout.setVisibility(View.GONE);
        // 进场图片
        if (null != mDescViewImg) {
            ImageHelper.loadPlainImage(mDescViewImg,R.drawable.xy_gift_img,R.drawable.xy_gift_img,descViewImg);
        }
        // 进场名字
        if (null != mDescViewGiftAndRidName) {
            mDescViewGiftAndRidName.setText(descViewGiftAndRidName);
            mDescViewGiftAndRidName.setVisibility(View.VISIBLE);
        }
        if (null != mDescViewGiftAndRidPrize) {
            mDescViewGiftAndRidPrize.setVisibility(View.GONE);
        }
        if (null != mDescViewGiftAndRidCount) {
            mDescViewGiftAndRidCount.setVisibility(View.GONE);
        }
    }

    /**
     * day is passed to setTextColor for the date, so it is a colour int rather than a count.
     */
    public void setDescGloryData(String imageId, String descViewGloryName, String descViewGloryDesc,
                                 String descViewGloryDatedate, int day, String descViewGloryTime
            , String descViewGloryCount) {
        // 卡片样式布局转换
        mDescViewGiftAndRidLayout.setVisibility(View.GONE);
        mDescViewGloryLayout.setVisibility(View.VISIBLE);
        // 徽章显示
        if (null != mDescViewImg) {
            ImageHelper.loadPlainImage(mDescViewImg, R.drawable.xy_gift_img, R.drawable.xy_gift_img, imageId);
        }
        // 徽章名字
        if (null != mDescViewGloryName) {
            mDescViewGloryName.setText(descViewGloryName);
            mDescViewGloryName.setVisibility(View.VISIBLE);
        }
        // 徽章日期
        if (null != mDescViewGloryDate) {
            mDescViewGloryDate.setText(descViewGloryDatedate);
            mDescViewGloryDate.setTextColor(day);
            mDescViewGloryName.setVisibility(View.VISIBLE);
        }
        // 徽章描述
        if (null != mDescViewGloryDesc) {
            mDescViewGloryDesc.setText(descViewGloryDesc);
            mDescViewGloryName.setVisibility(View.VISIBLE);
        }
        // 徽章时间
        if (null != mDescViewGloryTime) {
            mDescViewGloryTime.setText(descViewGloryTime);
            mDescViewGloryName.setVisibility(View.VISIBLE);
        }
        // 徽章数量
        if (null != mDescViewGloryCount) {
            mDescViewGloryCount.setText(descViewGloryCount);
            mDescViewGloryName.setVisibility(View.VISIBLE);
        }
    }
}
