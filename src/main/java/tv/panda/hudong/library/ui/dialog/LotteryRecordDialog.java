/*
 * Shows the user's lottery history as a paged, vertical list inside a titled lottery dialog.
 * initView builds a row adapter whose layout comes from the subclass's getItemId and wraps it in a
 * LoadMoreWrapper with a spinner footer. It then fetches the first page itself, and the load-more
 * listener fetches every later page. mCurrentPage is shared by both kinds of request and is
 * post-incremented at each call, so the pages follow one another. An empty or failed first page
 * hides the list.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.LotteryRecord;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.library.view.adapter.LoadMoreWrapper;
import tv.panda.hudong.library.view.adapter.SimpleOnLoadMoreListener;
import tv.panda.utils.ToastUtil;

public abstract class LotteryRecordDialog extends BaseLotteryTitleDialog {

    protected RecyclerView mRecyclerView;
    private SimpleOnLoadMoreListener<LotteryRecord> mLoadMoreListener;
    /**
     * Next page number to request. The first-page fetch uses mCurrentPage++, so it asks for page 1
     * and leaves 2. Each load-more call then asks for 2, 3, and so on.
     */
    private int mCurrentPage;

    public LotteryRecordDialog(Context context, BaseDialog dialog) {
        super(context, "抽奖记录", dialog);

        mCurrentPage = 1;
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
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter starts with an empty list, and rows arrive later through the load-more
        // listener's onRefreshSuccess and onLoadMoreSuccess.
        CommonAdapter<LotteryRecord> mAdapter = new CommonAdapter<LotteryRecord>(mContext, getItemId(), Collections.<LotteryRecord>emptyList()) {
            @Override
            protected void convert(BaseViewHolder holder, LotteryRecord lotteryRecord, int position) {
                // ctime is treated as seconds since the epoch. The long factor 1000L turns it into
                // milliseconds for Date using long arithmetic, and the result is formatted in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(new Date(lotteryRecord.getCtime() * 1000L));

                String title = lotteryRecord.getBingo_name();
                int status = lotteryRecord.getStatus();

                // Only status 2 with a non-empty prize name shows that name. Otherwise status 3
                // and 11 get their own labels and anything else shows "--". For example, status 2
                // with an empty name shows "--", and status 3 shows its label even when a name is
                // present.
                if (status != 2 || TextUtils.isEmpty(title)) {
                    if (status == 3) {// 已撤销
                        title = "已撤销";
                    } else if (status == 11) {// 审核未通过
                        title = "审核未通过";
                    } else {
                        title = "--";
                    }
                }

                // The subtitle joins time and participant count. The gift line is need_gift_name,
                // then "x", then gift_count, so a count of 5 ends in "x5".
                holder.setText(R.id.tv_item_lottery_record_title, title)
                        .setText(R.id.tv_item_lottery_record_sub_title, time + "   |   " + lotteryRecord.getJson_person() + "人参与")
                        .setText(R.id.tv_item_lottery_record_send_present, lotteryRecord.getNeed_gift_name() + "x" + lotteryRecord.getGift_count())
                        .setText(R.id.tv_item_lottery_record_accept_present, lotteryRecord.getGift_name());
            }
        };

        LoadMoreWrapper mLoadMoreWrapper = new LoadMoreWrapper(mAdapter);
        mLoadMoreWrapper.setLoadMoreView(getLoadMoreView());

        // The 20 given here is the same page size passed to every getHistory call.
        mLoadMoreListener = new SimpleOnLoadMoreListener<LotteryRecord>(mAdapter, mLoadMoreWrapper, 20) {
            @Override
            protected void onLoadNoMoreData(BaseViewHolder holder) {

            }

            @Override
            protected void onLoadMore(BaseViewHolder holder) {
                // The page counter advances when the request is made, not when it succeeds.
                Api.getService(LotteryApi.class).getHistory(mCurrentPage++, 20).startSub(new XYObserver<List<LotteryRecord>>() {
                    @Override
                    public void onSuccess(List<LotteryRecord> data) {
                        mLoadMoreListener.onLoadMoreSuccess(data);
                    }

                    @Override
                    public void onApiError(int errno, String msg, String func) {
                        ToastUtil.show(mContext, msg);

                        mLoadMoreListener.onLoadMoreSuccess(Collections.<LotteryRecord>emptyList()); // 没有数据
                    }

                    // A failure is handled like an API error but without a toast, by handing the
                    // listener an empty page.
                    @Override
                    public void onFailure(Throwable e) {
                        mLoadMoreListener.onLoadMoreSuccess(Collections.<LotteryRecord>emptyList());
                    }
                });
            }
        };
        mLoadMoreWrapper.setOnLoadMoreListener(mLoadMoreListener);

        mRecyclerView.setAdapter(mLoadMoreWrapper);

        // 刷新
        Api.getService(LotteryApi.class).getHistory(mCurrentPage++, 20).startSub(new XYObserver<List<LotteryRecord>>() {
            @Override
            public void onSuccess(List<LotteryRecord> data) {
                // A null or empty first page hides the list instead of showing it empty, and
                // onRefreshSuccess is not called.
                if (data == null || data.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mLoadMoreListener.onRefreshSuccess(data);
                }
            }

            @Override
            public void onApiError(int errno, String msg, String func) {
                // Every first-page error hides the list. An API error shows the server's message,
                // while a failure is logged and shows a generic busy message.
                ToastUtil.show(mContext, msg);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                HDLogger.e(e, "抽奖开奖");
                ToastUtil.show(mContext, "系统繁忙，请稍后再试");
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取加载效果View
     *
     * @return {@link LoadMoreWrapper#setLoadMoreView(View)} 的参数
     */
    private View getLoadMoreView() {
        // Builds the view given to the LoadMoreWrapper as its load-more view: a full-width,
        // wrap-height frame with a default ProgressBar centered in it.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 放置一个旋转View
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(new ProgressBar(mContext), layoutParams);
        return frameLayout;
    }
}
