/*
 * Shows a goods shortcut as text only. A centered, tinted frame of 140 by 63 dp holds a two-line
 * title at the top and a single-line price pinned to its bottom left. fillData takes the title
 * from the first description entry and the price from the last one.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.DisplayUtil;

public class GoodTxtShotcut extends BaseShotcut {
    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentParams;

    private TextView titleView;
    private TextView priceView;
    private FrameLayout.LayoutParams priceParams;


    public GoodTxtShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initContentView();
        addView(contentView);
    }

    private void initContentView() {
        contentView = new FrameLayout(context);

        int contentWidth = DisplayUtil.dpToPx(context, 140);
        int contentHeight = DisplayUtil.dpToPx(context, 63);
        // Centered inside the 160 by 85 dp root, this frame leaves a 10 dp margin at each side and
        // 11 dp above and below.
        contentParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);

        contentView.setBackgroundColor(Color.parseColor("#36000000"));
        initTitleView();
        initPriceView();
        contentView.addView(titleView);
        contentView.addView(priceView);
    }

    private void initPriceView() {
        priceView = new TextView(context);
        priceView.setSingleLine();
        priceView.setTextColor(Color.parseColor("#FF9933"));
        priceView.setTextSize(12);
        priceParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The price sits at the bottom start of the frame, 5 dp above its edge, while the title
        // keeps the default top placement.
        priceParams.gravity = Gravity.START | Gravity.BOTTOM;
        priceParams.bottomMargin = DisplayUtil.dpToPx(context, 5);
        priceView.setLayoutParams(priceParams);
        // This 30 dp left padding matches the title's, so both texts start at the same x position.
        priceView.setPadding(DisplayUtil.dpToPx(context, 30), 0, 0, 0);


    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setMaxEms(10);
        titleView.setLineSpacing(DisplayUtil.dpToPx(context, 2), 1.2f);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        titleView.setPadding(DisplayUtil.dpToPx(context, 30), DisplayUtil.dpToPx(context, 3), DisplayUtil.dpToPx(context, 15), 0);

    }

    @Override
    protected void fillData() {
        showTitleAndPrice();
    }

    private void showTitleAndPrice() {
        int size = resultBean.getDescList().size();
        // An empty list leaves both texts blank.
        if (size <= 0)
            return;
        String title = resultBean.getDescList().get(0).getContent();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // the last entry holds the price
        if (size != 1) {
            // With a single entry, that entry serves only as the title and the price stays blank;
            // with three entries, index 2 gives the price.
            String price = resultBean.getDescList().get(size - 1).getContent();
            priceView.setText(price);
        }

    }
}
