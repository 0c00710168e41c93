/*
 * This is the secondary picker for lottery inventory items, with a fixed title. It adds a
 * subclass-supplied footer that opens a buy dialog and closes this picker.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.view.adapter.HeaderAndFooterWrapper;

public abstract class LotteryPresentDialog extends LotterySecondaryDialog<LotteryInventory> {

    public LotteryPresentDialog(Context context, BaseDialog primaryDialog, XYObservable<List<LotteryInventory>> xyObservable, OnItemClickListener<LotteryInventory> onItemClickListener, LotteryInventory click) {
        super(context, primaryDialog, "抽奖礼物", xyObservable, onItemClickListener, click);
    }

    protected abstract View getFooterView();

    protected abstract void showBuyDialog();

    @Override
    protected void initView(View view) {
        // The superclass sets up its views first, and after that the wrapper becomes the
        // RecyclerView's adapter. getFooterView must not return null, because a click listener is
        // attached to it at once.
        super.initView(view);
        final HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        final View footerView = getFooterView();
        footerView.setOnClickListener(v -> {
            showBuyDialog();
            dismissDialog();
        });
        headerAndFooterWrapper.addFooterView(footerView);
        mRecyclerView.setAdapter(headerAndFooterWrapper);
    }
}
