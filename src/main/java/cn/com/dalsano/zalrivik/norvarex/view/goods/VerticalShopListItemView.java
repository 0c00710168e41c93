/*
 * Builds a clickable shop-list card: an 80dp square picture at a 5dp inset, with a price line and
 * a one-line description centered below it, on a dark rounded background. bindData stores the item
 * and installs a click listener that hands the first button's url to the item listener. It also
 * fills the price, picture and description from the item's desc and picShop lists. highLight swaps
 * between a yellow gradient and the dark background and recolors both texts to match.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.List;

public class VerticalShopListItemView extends FrameLayout {

    private TextView mGoodsPrice;
    private TextView mGoodsDesc;
    private NorvarexImageView mAdvertiseView;
    private AdsOrBallBean mHotDataMsgBall;
    protected OnShopListItemClickListener mItemClickListener;
    protected Context mContext;

    /**
     * Casts to AdsOrBallBean; any other type throws ClassCastException.
     */
    public void bindData(Object liveBean) {
        bindData((AdsOrBallBean) liveBean);
    }

    /**
     * The background is set before the children are built; highLight later replaces it.
     */
    public VerticalShopListItemView(Context context) {
        super(context);
        mContext = context;
        setBackgroundDrawable(getItemBg());
        initLiveLayout();
    }

    public void initLiveLayout() {

        initPicView();
        initPriceView();
        initGoodsDesc();
    }

    private void initGoodsDesc() {
        mGoodsDesc = new TextView(mContext);
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        laP.topMargin = DisplayUtil.dip2px(mContext, 105);
        mGoodsDesc.setTextSize(8);
        mGoodsDesc.setTextColor(0xff9b9b9b);
        // One line, cut with an ellipsis at the end when too long.
        mGoodsDesc.setMaxLines(1);
        mGoodsDesc.setEllipsize(TextUtils.TruncateAt.END);
        addView(mGoodsDesc, laP);
    }

    private void initPriceView() {
        mGoodsPrice = new TextView(mContext);
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // The offsets place the texts below the picture: the picture ends at 5 + 80 = 85dp, the
        // price starts at 87dp and the description at 105dp.
        laP.topMargin = DisplayUtil.dip2px(mContext, 87);
        mGoodsPrice.setTextSize(12);
        mGoodsPrice.setTextColor(0xfff5a623);
        addView(mGoodsPrice, laP);
    }

    private GradientDrawable getItemBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xff444444);
        // This radius of 2 is in raw pixels, while the highlight background uses 2dp.
        gradientDrawable.setCornerRadius(2);
        return gradientDrawable;
    }

    private void initPicView() {
        mAdvertiseView = new NorvarexImageView(mContext);
        int imageWidth = DisplayUtil.dip2px(mContext, 80);
        int i = DisplayUtil.dip2px(mContext, 5);
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        laP.leftMargin = i;
        laP.topMargin = i;
        laP.rightMargin = i;
        mAdvertiseView.setReport(LiveOsManager.sLivePlatform.getReport());
        mAdvertiseView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mAdvertiseView, laP);
    }

    public void setOnItemClickListener(OnShopListItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Each call replaces the click listener, which reads the data passed in this call rather than
     * the field. Null data throws in addPriceLabel.
     */
    public void bindData(final AdsOrBallBean data) {

        mHotDataMsgBall = data;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                List<BtnBean> btn = data.btn;
                // A click does nothing without buttons or a listener, and stops at a null first
                // button. An empty url skips onItemClick, but doStat still runs.
                if (btn != null && btn.size() > 0) {
                    if (mItemClickListener != null) {
                        BtnBean btnBean = btn.get(0);
                        if (btnBean == null) {
                            return;
                        }
                        String url = btnBean.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            String id = data.id;
                            String user = data.user;
                            mItemClickListener.onItemClick(url, user, id);
                        }
                        mItemClickListener.doStat(data);
                    }
                }
            }
        });
        addPriceLabel();
        addImageView();
        addTitle();
    }

    private void addImageView() {

        List<String> urls = mHotDataMsgBall.picShop;

        // With no pictures the view keeps whatever image it already shows.
        if (urls != null && urls.size() > 0) {
            String imageUrl = urls.get(0);
            mAdvertiseView.loadImage(imageUrl);
        }
    }

    private void addTitle() {
        List<TextBean> titles = mHotDataMsgBall.getDesc();
        if (titles != null) {

            // Entry 0 is the description; a null entry leaves the old text.
            if (titles.size() > 0) {
                TextBean textBean = titles.get(0);
                if (textBean == null) {
                    return;
                }
                CharSequence title = titles.get(0).content;
                mGoodsDesc.setText(title);
            }
        }

    }

    private void addPriceLabel() {

        List<TextBean> priceLabel = mHotDataMsgBall.getDesc();
        if (priceLabel != null) {

            // Needs at least two entries, because entry 1 is the price; a null entry leaves the
            // old price text.
            if (priceLabel.size() > 0 && priceLabel.size() > 1) {
                TextBean textBean = priceLabel.get(1);
                if (textBean == null) {
                    return;
                }
                String price = textBean.content;
                mGoodsPrice.setText(price);
            }
        }

    }

    /**
     * Both branches set the background and both text colors, and the off branch restores the
     * colors set at construction, so calls can alternate in any order.
     */
    public void highLight(boolean highLight) {
        if (highLight) {
            setBackgroundDrawable(getHighLigthBg());
            mGoodsPrice.setTextColor(0xff4a4a4a);
            mGoodsDesc.setTextColor(0xff4a4a4a);
        } else {
            setBackgroundDrawable(getItemBg());
            mGoodsPrice.setTextColor(0xfff5a623);
            mGoodsDesc.setTextColor(0xff9b9b9b);
        }
    }

    private Drawable getHighLigthBg() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfffbda61, 0xfffab74c});
        int clickRadius = DisplayUtil.dip2px(mContext, 2);
        gradientDrawable.setCornerRadii(new float[]{clickRadius, clickRadius, clickRadius, clickRadius, clickRadius, clickRadius, clickRadius, clickRadius});
        return gradientDrawable;
    }
}
