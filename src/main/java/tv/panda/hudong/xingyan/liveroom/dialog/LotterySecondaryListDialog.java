/*
 * Generic anchor-side list used to pick the lottery time, condition or prize to buy. The type
 * argument is any LotteryListContent, the items come from the given XYObservable, the chosen item
 * goes to the listener, and currentItem is the preselected entry. The class only chooses its
 * layouts, applies the shared bottom sizing and adds a divider after the base has built
 * mRecyclerView.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.LotteryListContent;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;

/**
 * Description:抽奖二级列表dialog(设置抽奖时间,抽奖条件)通用
 */
public class LotterySecondaryListDialog<T extends LotteryListContent> extends LotterySecondaryDialog<T> {

    /**
     * title is shown by the base class; the callers pass their own list titles here.
     */
    public LotterySecondaryListDialog(@NonNull Context context, @NonNull BaseDialog previousDialog, @NonNull String title, @NonNull XYObservable<List<T>> call, @NonNull OnItemClickListener<T> listener, @NonNull T currentItem) {
        super(context, previousDialog, title, call, listener, currentItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xx_lottery_recycler;
    }

    @Override
    protected int getItemId() {
        return R.layout.xy_item_lottery_secondary_list;
    }


    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        LotteryDialogSizer.applyLayout(mContext, dialog);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        MyRecyclerViewDivider divider = new MyRecyclerViewDivider(mContext, 0, R.drawable.hd_anchor_lottery_divider);
        mRecyclerView.addItemDecoration(divider);
    }
}
