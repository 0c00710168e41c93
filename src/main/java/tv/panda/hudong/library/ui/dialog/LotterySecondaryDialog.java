/*
 * Lets the user pick one option from a list loaded by the caller's observable, reports the choice,
 * and returns to the previous dialog. initView builds a vertical list whose rows show each item's
 * content and ticks the row equal to the current selection. It then subscribes to the observable,
 * and the loaded list replaces the adapter's items. Any load error shows a toast and dismisses the
 * dialog.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collections;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.LotteryListContent;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.utils.ToastUtil;

public abstract class LotterySecondaryDialog<T extends LotteryListContent> extends BaseLotteryTitleDialog {

    protected RecyclerView mRecyclerView;
    protected CommonAdapter<T> mAdapter;
    private final XYObservable<List<T>> mObservable;
    private final OnItemClickListener<T> mOnItemClickListener;
    /**
     * This value is compared with equals against each row to decide which row gets the tick; null
     * means no row is ticked.
     */
    private final T mCurrentData; // 当前选中的数据

    public LotterySecondaryDialog(Context context, BaseDialog parentDialog, String title, XYObservable<List<T>> observable, OnItemClickListener<T> onItemClickListener, T currentData) {
        super(context, title, parentDialog);
        this.mObservable = observable;
        this.mOnItemClickListener = onItemClickListener;
        this.mCurrentData = currentData;
    }

    /**
     * 获取每一项的布局ID
     *
     * @return 布局id
     */
    protected abstract int getItemId();

    /**
     * 初始化View
     *
     * @param view 父view
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_dialog_lottery);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mAdapter = new CommonAdapter<T>(mContext, getItemId(), Collections.<T>emptyList()) {
            @Override
            protected void convert(BaseViewHolder holder, T content, int position) {
                String text = content.getContent();
                holder.setText(R.id.tv_item_lottery_secondary_content, text)
                        .setVisible(R.id.iv_item_lottery_secondary_tick, (mCurrentData != null && mCurrentData.equals(content)));
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // 点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // The item is read from the adapter's current data at the clicked position, which
                // setData filled earlier.
                T content = mAdapter.getData().get(position);

                if (mOnItemClickListener != null) {
                    // The choice is reported first and the dialog goes back afterwards; a null
                    // listener only skips the report.
                    mOnItemClickListener.set(content);
                }

                // 返回上一个Dialog
                toBackPreviousDialog();
            }
        });

        // Loading starts only after the views and adapter exist, so setData always has an adapter
        // to fill.
        mObservable.startSub(new XYObserver<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                setData(data);
            }

            @Override
            public void onApiError(int errno, String msg, String func) {
                ToastUtil.show(mContext, msg);

                // Both error paths close this dialog rather than leaving an empty list on screen.
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable e) {
                HDLogger.e(e, "抽奖开奖");
                ToastUtil.show(mContext, "系统繁忙，请稍后再试");

                dismissDialog();
            }
        });
    }

    /**
     * 设置数据
     *
     * @param data 抽奖数据
     */
    private void setData(List<T> data) {
        mAdapter.setItems(data);

        // The RecyclerView's adapter is mAdapter, set in initView, so this redraws every row,
        // including the tick.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Callback that receives the chosen item on each row click, before the dialog goes back.
     */
    public interface OnItemClickListener<T> {
        void set(T item);
    }
}
