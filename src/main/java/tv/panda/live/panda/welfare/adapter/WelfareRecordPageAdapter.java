/*
 * Supplies two tabs of welfare winning records, ordinary and multi-person. Each tab is a
 * CommonPageLoadListFragment fed by an anonymous PageDataProvider. Both fragments are built once
 * in the constructor, and getItem returns those same instances. The ordinary tab pages through
 * WelfareBiz and the multi-person tab through WelfareManager. Each provider turns the response
 * into RecordItem rows bound by RecordAdapter. refresh reloads both tabs.
 */
package tv.panda.live.panda.welfare.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.biz2.model.welfare.MultiPersonWelfareRecordItemModel;
import tv.panda.live.biz2.model.welfare.MultiPersonWelfareRecordModel;
import tv.panda.live.biz2.welfare.WelfareManager;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.panda.utils.CommonPageLoadListFragment;
import tv.panda.live.util.ToastUtil;

public class WelfareRecordPageAdapter extends FragmentPagerAdapter{
    private CommonPageLoadListFragment normalRecordFragment;
    private CommonPageLoadListFragment multiRecordFragment;
    /**
     * Used for request calls, toasts and tab titles, so it must outlive the adapter's use.
     */
    private Context context;

    public WelfareRecordPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        normalRecordFragment = CommonPageLoadListFragment.newInstance(new RecordAdapter(R.layout.pl_libpanda_item_welfare_record), new CommonPageLoadListFragment.PageDataProvider<RecordItem>() {
            // Keeps a reference to the provider itself, because inside the nested request callback
            // `this` would mean the callback, not the provider.
            CommonPageLoadListFragment.PageDataProvider<RecordItem> provider = this;
            // Reports an unbounded count until the first response supplies the real total.
            int total = Integer.MAX_VALUE;

            @Override
            public int count() {
                return total;
            }

            @Override
            public void loadPage(final PageDataCallback<RecordItem> dataCallback, final int pageNo, final int pageSize) {
                WelfareBiz.getInstance().getWelfareRecords(context, pageNo, pageSize, new WelfareBiz.WelfareRecordCallback() {
                    @Override
                    public void onLoaded(WelfareBiz.WelfareRecordBean data) {
                        // A null response sets the total to 0 and still reports success with an
                        // empty list.
                        total = data == null ? 0 : data.total;
                        List<RecordItem> adapterInfos = new ArrayList<>();
                        if (data != null && data.records != null) {
                            for (WelfareBiz.WelfareRecordBean.WelfareRecordInfo recordInfo : data.records) {
                                if (recordInfo != null) {
                                    adapterInfos.add(new RecordItem(recordInfo));
                                }
                            }
                        }
                        dataCallback.onLoadSuccess(provider, adapterInfos, pageNo, pageSize);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        dataCallback.onLoadError(provider, pageNo, pageSize);
                        // The message must be non-null here, as isEmpty is called on it directly;
                        // an empty message just skips the toast.
                        if (!message.isEmpty()) {
                            ToastUtil.showToast(context, message);
                        }
                    }
                });
            }
        });


        multiRecordFragment = CommonPageLoadListFragment.newInstance(new RecordAdapter(R.layout.pl_libpanda_item_welfare_record), new CommonPageLoadListFragment.PageDataProvider<RecordItem>() {
            CommonPageLoadListFragment.PageDataProvider<RecordItem> provider = this;
            int total = Integer.MAX_VALUE;

            @Override
            public int count() {
                return total;
            }

            @Override
            public void loadPage(final PageDataCallback<RecordItem> dataCallback, final int pageNo, final int pageSize) {
                WelfareManager manager = WelfareManager.getInstance();
                // context is passed only when it is a LifecycleOwner, otherwise null.
                manager.loadWinRecords(context instanceof LifecycleOwner ? (LifecycleOwner) context : null, pageNo, pageSize, new RequestListener() {
                    @Override
                    public void onSuccess(String requestId, BaseModel model) {
                        // Assumes the returned model is a NormalModel; onResult then reads its
                        // multi-person record segment.
                        onResult(requestId, (NormalModel) model);
                    }

                    public void onResult(String requestId, NormalModel<MultiPersonWelfareRecordModel> result) {
                        if (result != null && result.rootDataSeg != null) {
                            // Unlike the ordinary tab, the total is only updated when a data
                            // segment is present.
                            total = result.rootDataSeg.total;
                            List<RecordItem> adapterInfos = new ArrayList<>();
                            if (result.rootDataSeg.list != null) {
                                for (MultiPersonWelfareRecordItemModel recordInfo : result.rootDataSeg.list) {
                                    if (recordInfo != null) {
                                        adapterInfos.add(new RecordItem(recordInfo));
                                    }
                                }
                            }
                            dataCallback.onLoadSuccess(provider, adapterInfos, pageNo, pageSize);
                        } else {
                            // A missing result or data segment is handled as a failure, so the
                            // list shows its error state and a toast.
                            onFailure("0233", "E2", "数据异常");
                        }
                    }

                    @Override
                    public void onFailure(String requestId, String errorCode, String message) {
                        dataCallback.onLoadError(provider, pageNo, pageSize);
                        if (!message.isEmpty()) {
                            ToastUtil.showToast(context, message);
                        }
                    }
                });
            }
        });

        // Both tabs request five records per page.
        normalRecordFragment.setPageSize(5);
        multiRecordFragment.setPageSize(5);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        CommonPageLoadListFragment fragment;
        switch (position) {
            case 0:
                fragment = normalRecordFragment;
                break;
            case 1:
                fragment = multiRecordFragment;
                break;
            default:
                fragment = normalRecordFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = context.getString(R.string.pl_libpanda_welfare_normal_text);
                break;
            case 1:
                title = context.getString(R.string.pl_libpanda_welfare_multi_person_text);
                break;
            default:
                title = context.getString(R.string.pl_libpanda_welfare_normal_text);
                break;
        }
        return title;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Passing true to both fragments reloads each tab's list.
        normalRecordFragment.refresh(true);
        multiRecordFragment.refresh(true);
    }

    /**
     * 列表项数据，用于与adapter的绑定
     */
    private static class RecordItem {
        public String name;
        public String requiredGiftName;
        public String count;
        public String time;
        public String personNumber;
        public String giftName;

        RecordItem(WelfareBiz.WelfareRecordBean.WelfareRecordInfo data) {
            // A status of 2 replaces the winner's name with a fixed rejection notice.
            this.name = data.status == 2 ? "[抽奖无效，官方驳回]" : data.winnerName;
            this.requiredGiftName = data.needGiftName;
            this.count = data.targetCount;
            this.time = data.createTime;
            // The participant count shown comes from the record's giftCount field.
            this.personNumber = data.giftCount;
            this.giftName = data.giftName;
        }

        RecordItem(MultiPersonWelfareRecordItemModel data) {
            this.name = data.rname;
            this.requiredGiftName = data.need_giftname;
            this.count = data.cnum;
            this.time = data.createtime;
            this.personNumber = data.gnum;
            this.giftName = data.giftname;
        }
    }

    /**
     * Builds the list, empty and row views for both tabs, with each row using the layout passed
     * in.
     */
    private static class RecordAdapter extends CommonPageLoadListFragment.ListViewFactory<RecordItem> {
        RecordAdapter(int layout) {
            super(layout);
        }

        @Override
        protected View createRecyclerView(FrameLayout containerView) {
            return LayoutInflater.from(containerView.getContext()).inflate(R.layout.pl_libpanda_layout_welfare_record_list, containerView, false);
        }

        @Override
        protected View createEmptyView(FrameLayout containerView) {
            // Assumes the base class's empty view is a TextView, since it is cast before its text
            // is set.
            View emptyView = super.createEmptyView(containerView);
            ((TextView) emptyView).setText(R.string.pl_libpanda_welfare_record_empty);
            return emptyView;
        }

        @Override
        protected void bindItem(RecordItem item, BaseViewHolder2 viewHolder) {
            TextView nickName = (TextView) viewHolder.getView(R.id.tv_welfare_record_nickname);
            TextView giftName = (TextView) viewHolder.getView(R.id.tv_welfare_record_gift_name);
            TextView time = (TextView) viewHolder.getView(R.id.tv_welfare_record_time);
            TextView personNumber = (TextView) viewHolder.getView(R.id.tv_welfare_record_person_number);
            TextView prizeName = (TextView) viewHolder.getView(R.id.tv_welfare_record_prize_name);

            nickName.setText(item.name);
            // Example: requiredGiftName "Bamboo" and count "10" give "Bamboox10".
            giftName.setText(String.format("%sx%s", item.requiredGiftName, item.count));
            time.setText(item.time);
            // Example: personNumber "37" gives "37人次参加".
            personNumber.setText(String.format("%s人次参加", item.personNumber));
            prizeName.setText(item.giftName);
        }
    }
}
