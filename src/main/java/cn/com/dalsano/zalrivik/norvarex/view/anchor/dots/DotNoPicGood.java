package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.DescBean;

/**
 * A goods dot without a picture: the goods' descriptions.
 */
public class DotNoPicGood extends DotBaseView {

    public DotNoPicGood(Context context) {
        super(context);
    }

    @Override
    protected void showContent(AnchorResultBean bean) {
        if (bean.descList != null) {
            for (DescBean desc : bean.descList) {
                mContent.addView(createText(desc.content, 12));
            }
        }
    }
}
