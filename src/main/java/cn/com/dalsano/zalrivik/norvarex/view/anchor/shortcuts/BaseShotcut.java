/*
 * Base FrameLayout for anchor shortcuts, sized 160 by 85 dp at construction. bindData stores the
 * bean and then calls initView and fillData in that order. Subclasses build their child views in
 * initView and only then fill them from the bean.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.utils.DisplayUtil;

public abstract class BaseShotcut extends FrameLayout {
    protected Context context;
    protected AnchorResultBean resultBean;
    protected int width;
    protected int height;
    protected FrameLayout.LayoutParams rootParams;

    public void bindData(Object data) {
        bindData((AnchorResultBean) data);
    }

    public BaseShotcut(Context context) {
        super(context);
        this.context = context;
        // This runs inside the constructor, so a subclass override would run before the subclass's
        // own fields are initialised.
        setRootParams();
    }

    public void bindData(AnchorResultBean bean) {
        resultBean = bean;
        initView();
        fillData();
    }

    protected void setRootParams() {
        width = DisplayUtil.dpToPx(context, 160);
        height = DisplayUtil.dpToPx(context, 85);
        rootParams = new FrameLayout.LayoutParams(width, height);
        this.setLayoutParams(rootParams);
    }

    protected abstract void initView();

    protected abstract void fillData();
}
