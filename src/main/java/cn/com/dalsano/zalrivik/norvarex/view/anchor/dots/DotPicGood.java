package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * A goods dot with the goods' picture above its descriptions.
 */
public class DotPicGood extends DotNoPicGood {

    public DotPicGood(Context context) {
        super(context);
    }

    @Override
    protected void showContent(AnchorResultBean bean) {
        NorvarexImageView image = new NorvarexImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = UiUtils.dpToPx(getContext(), 60);
        mContent.addView(image, new LinearLayout.LayoutParams(size, size));
        image.loadImage(bean.getPic());
        super.showContent(bean);
    }
}
