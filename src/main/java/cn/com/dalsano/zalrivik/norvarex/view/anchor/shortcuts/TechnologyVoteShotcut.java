package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * The preview of a technology vote: its title and its title picture.
 */
public class TechnologyVoteShotcut extends PicVoteShotcut {

    public TechnologyVoteShotcut(Context context) {
        super(context);
    }

    @Override
    protected void fillData() {
        titleView.setText(resultBean.getTitle());
        if (!TextUtils.isEmpty(resultBean.titlePic)) {
            NorvarexImageView picView = new NorvarexImageView(context);
            picView.setScaleType(ImageView.ScaleType.FIT_START);
            picView.loadImageWithGif(new ImageRequest.Builder().url(resultBean.titlePic).build());
            optionsLayout.addView(picView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, 36)));
        }
    }
}
