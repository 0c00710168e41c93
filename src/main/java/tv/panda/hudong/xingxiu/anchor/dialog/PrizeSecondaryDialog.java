/*
 * Generic pick-one list dialog for lottery content. The caller gives a title, an observable that
 * loads the items, a listener for the chosen item and the currently selected item, all passed
 * unchanged to LotterySecondaryDialog. This subclass only supplies layouts, a row divider and the
 * DialogStyles docking.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import tv.panda.hudong.library.model.LotteryListContent;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;
import tv.panda.hudong.xingxiu.R;

/**
 * T is bounded by LotteryListContent, so any such content, for example the LotteryPrize list that
 * PrizeBuyDialog opens, can be shown.
 */
public class PrizeSecondaryDialog<T extends LotteryListContent> extends LotterySecondaryDialog<T> {

    public PrizeSecondaryDialog(Context context, BaseDialog previousDialog, String title, XYObservable<List<T>> api, LotterySecondaryDialog.OnItemClickListener<T> onItemClickListener, T currentInventory) {
        super(context, previousDialog, title, api, onItemClickListener, currentInventory);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xx_lottery_recycler;
    }

    @Override
    protected int getItemId() {
        return R.layout.xx_item_lottery_secondary_list;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        // Called after the base attributes so the docked size and gravity are the ones that stay.
        DialogStyles.apply(mContext, dialogView);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView.addItemDecoration(new MyRecyclerViewDivider(mContext,LinearLayout.HORIZONTAL,R.drawable.xx_anchor_lottery_divider));
    }
}
