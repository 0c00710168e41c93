package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;

/**
 * A text dot: the anchor's lines, one under the other.
 */
public class DotTextChainView extends DotBaseView {

    public DotTextChainView(Context context) {
        super(context);
    }

    @Override
    protected void showContent(AnchorResultBean bean) {
        if (bean.textList != null) {
            for (String line : bean.textList) {
                mContent.addView(createText(line, 12));
            }
        }
    }
}
