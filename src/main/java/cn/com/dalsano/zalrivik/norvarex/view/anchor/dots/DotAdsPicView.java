package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * A picture dot: the anchor's picture.
 */
public class DotAdsPicView extends DotBaseView {

    public DotAdsPicView(Context context) {
        super(context);
    }

    @Override
    protected void showContent(AnchorResultBean bean) {
        NorvarexImageView image = new NorvarexImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = UiUtils.dpToPx(getContext(), 80);
        mContent.addView(image, new LinearLayout.LayoutParams(size, size));
        image.loadImage(bean.getPic());
    }
}
