package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * The preview of a picture vote: its title above a row of the options' pictures.
 */
public class PicVoteShotcut extends BaseShotcut {

    protected TextView titleView;
    protected LinearLayout optionsLayout;

    public PicVoteShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#36000000"));
        int padding = DisplayUtil.dpToPx(context, 5);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(titleView);
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(optionsLayout);
        addView(content, new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 140),
                DisplayUtil.dpToPx(context, 63), Gravity.CENTER));
    }

    @Override
    protected void fillData() {
        titleView.setText(resultBean.getTitle());
        if (resultBean.voteList == null) {
            return;
        }
        int size = DisplayUtil.dpToPx(context, 30);
        for (QoptionsBean option : resultBean.voteList) {
            NorvarexImageView optionView = new NorvarexImageView(context);
            optionView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(option.pic)) {
                optionView.loadImageWithGif(new ImageRequest.Builder().url(option.pic).build());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DisplayUtil.dpToPx(context, 4);
            optionsLayout.addView(optionView, params);
        }
    }
}
