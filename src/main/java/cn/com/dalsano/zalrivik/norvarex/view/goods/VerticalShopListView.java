package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;

/**
 * The goods list of the vertical layout: a sheet that slides up from the bottom.
 */
public class VerticalShopListView extends ShopListView {

    public VerticalShopListView(Context context) {
        super(context, false);
    }

    public void openVerticalLayout() {
        open();
    }

    public void closeVerticalLayout() {
        close();
    }
}
