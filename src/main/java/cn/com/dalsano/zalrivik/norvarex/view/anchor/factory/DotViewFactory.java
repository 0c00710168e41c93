/*
 * Base for factories that pick a dot view from an AnchorResultBean. bindData copies the bean's
 * type and style into fields, and subclasses read those fields in createDotView, so binding must
 * come first.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;

public abstract class DotViewFactory {
    protected Context context;
    protected String type;
    protected int style;
    protected AnchorResultBean anchorResultBean;

    public void bindData(Object data) {
        // The cast throws ClassCastException for any argument that is not an AnchorResultBean.
        bindData((AnchorResultBean) data);
    }

    public DotViewFactory(Context context) {
        this.context = context;
    }

    public void bindData(AnchorResultBean bean) {
        anchorResultBean = bean;
        type = bean.getType();
        style = bean.getStyle();
    }

    public abstract DotBaseView createDotView();
}
