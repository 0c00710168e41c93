package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;

/**
 * The goods list of the landscape layout: a panel that slides in from the end edge.
 */
public class HorizontalShopListView extends ShopListView {

    public HorizontalShopListView(Context context) {
        super(context, true);
    }

    public void openLandscapeLayout() {
        open();
    }

    public void closeLandscapeLayout() {
        close();
    }
}
