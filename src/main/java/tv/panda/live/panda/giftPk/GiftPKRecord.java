/*
 * Panel listing past PK opponents, where the host can invite one again or cancel a pending invite.
 * register subscribes to EventBus, sets this panel as GiftPkManager's record listener and requests
 * the list. The result comes back through onRecordList, which shows the list, an empty tip or a
 * lazily inflated error view. The invite and cancel callbacks remember the row in currentItem. The
 * manager's replies and a declined GiftPkReplyEvent then change that row's pk_stat and old_pk_stat
 * and redraw the list.
 */
package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;
import tv.panda.live.panda.R;
import tv.panda.live.panda.giftPk.adapter.GiftPkRecordAdapter;
import tv.panda.live.panda.giftPk.base.GiftPkBaseView;
import tv.panda.live.panda.giftPk.callback.GiftPkRecordDiffCallback;
import tv.panda.live.panda.giftPk.callback.GiftPkRecordListener;
import tv.panda.live.panda.giftPk.manager.GiftPkManager;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.log.Logger;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.view.CommonLoadErrorLayout;
import tv.panda.live.wukong.entities.giftpk.GiftPkReplyEvent;

public class GiftPKRecord extends GiftPkBaseView implements View.OnClickListener, GiftPkRecordListener {
    /**
     * Passed as the orientation to the layout manager; 1 is the value of RecyclerView.VERTICAL.
     */
    private final int orientation = 1;
    private RecyclerView recordList;
    public GiftPkRecordAdapter adapter;
    private final int recordLimit = 3;
    private TextView tipsText;
    private RecordToApplyListener listener;
    /**
     * Row that the last invite or cancel acted on. onRecordItem and the reply event change this
     * stored object, not the item passed to them.
     */
    private GiftPkRecordModel.Item currentItem;
    private ViewStub errorStub;
    /**
     * Created from errorStub on the first showErrorView and null until then.
     */
    View errorView;

    public void setRecordToApplyListener(RecordToApplyListener listener) {
        this.listener = listener;
    }

    public interface RecordToApplyListener {
        /**
         *
         * @param myRid 自己的rid
         * @param pkRid 选择pk用户的rid
         * @return true 阻止继续执行邀请逻辑
         */
        boolean shouldApplyRecord(String myRid, String pkRid);
    }

    public GiftPKRecord(Context context) {
        super(context);
        init(context);
    }

    public GiftPKRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPKRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this. The list gets its layout manager here but no adapter until the
     * first non-empty successful onRecordList.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_record, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_pk_title_text)).setText("PK记录");
        errorStub =view.findViewById(R.id.view_stub_pk_record_error);
        tipsText = view.findViewById(R.id.tv_pk_record_tips);
        recordList = view.findViewById(R.id.rv_pk_record_list);
        recordList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), orientation, false));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pk_title_back) {
            viewBackListener.onRetry();
        }
    }

    /**
     * Must be called for the records to load. The isRegistered check avoids a second EventBus
     * registration, which EventBus rejects with an exception.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setVisibility(View.VISIBLE);
        GiftPkManager.getInstance().setRecordListener(this);
        GiftPkManager.getInstance().fetchPkRecords(activity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GiftPkManager.getInstance().setRecordListener(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Remembers the row, then lets RecordToApplyListener veto using the own and opponent rids.
     * Otherwise the gift PK switch in SettingPrefs picks the request: when on, a record-based
     * request that carries the row; when off, a direct apply to pkUser with true as the flag.
     */
    @Override
    public void onRecordUser(RtcUser pkUser, GiftPkRecordModel.Item item) {
        this.currentItem = item;
        if (null != listener) {
           boolean result =  listener.shouldApplyRecord(pkUser.fromRid, pkUser.toRid);
            if (result) {
                return;
            }
        }
        if (SettingPrefs.getGiftPkSwitch()) {
            GiftPkManager.getInstance().requestPkWithRecord(activity,pkUser, item);
        } else {
            GiftPkManager.getInstance().requestApplyPkWithUser(activity, true, pkUser);
        }

    }

    @Override
    public void onRecordItem(boolean success, String msg, GiftPkRecordModel.Item item) {
        // On success the stored row moves to pk_stat 3 with old_pk_stat 1, the reverse of a
        // cancel, and the list redraws. On failure only the message is shown.
        if (success) {
            currentItem.pk_stat = 3;
            currentItem.old_pk_stat = 1;
            refreshRecordList();
        } else {
            ToastUtil.showToast(getContext(),msg);
        }
    }


    @Override
    public void onRecordUserCancel(RtcUser pkUser, GiftPkRecordModel.Item item) {
        // The cancel request uses pkUser.toRid as the target rid.
        this.currentItem = item;
        GiftPkManager.getInstance().requestPkInviteWithRecord(activity, pkUser.toRid, pkUser, item);
    }

    @Override
    public void onRecordItemCancel(boolean success, String msg, GiftPkRecordModel.Item item) {
        this.currentItem = item;
        if (success) {
            currentItem.pk_stat = 1;
            currentItem.old_pk_stat = 3;
            refreshRecordList();
        } else {
            ToastUtil.showToast(getContext(),msg);
        }
    }

    /**
     * A success with a null result changes nothing. Otherwise the error view is hidden and either
     * the empty tip or a new adapter is shown, replacing any earlier adapter. A failure shows the
     * error view and a toast.
     */
    @Override
    public void onRecordList(boolean success, String msg, GiftPkRecordModel result) {
        if (success) {
            if (result != null) {
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                if (result.pkRecordInfo.items.isEmpty()) {
                    tipsText.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                } else {
                    recordList.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.GONE);
                    adapter = new GiftPkRecordAdapter(getContext(), result);
                    recordList.setAdapter(adapter);
                    adapter.setRecordListener(this);
                }
            }
        } else {
            showErrorView();
            ToastUtil.showToast(getContext(),msg);
        }
    }

    /**
     * The copied list holds the same item objects that were changed in place, so the
     * notifyDataSetChanged call redraws the changed row. The diff then installs the copy, with
     * detectMoves set to true.
     */
    private void refreshRecordList() {
        Logger.info("PKRecord","updateRecordList");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            List<GiftPkRecordModel.Item> oldList = adapter.getItems();
            List<GiftPkRecordModel.Item> newList = new ArrayList<>();
            newList.addAll(oldList);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GiftPkRecordDiffCallback(oldList, newList),true);
            adapter.setItems(newList);
            diffResult.dispatchUpdatesTo(adapter);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPkReplyEvent user) {
        // A reply with isAgree 0 while a row is remembered puts that row back to pk_stat 1 with
        // old_pk_stat 3, the same values a successful cancel sets.
        if (currentItem != null) {
            if (user.isAgree == 0) {
                currentItem.pk_stat = 1;
                currentItem.old_pk_stat = 3;
                refreshRecordList();
            }
        }
    }

    /**
     * A ViewStub can inflate only once, so the first call inflates it and later calls reuse the
     * kept view. Both paths hide the list and the tip. The cast requires the stub's layout to be a
     * CommonLoadErrorLayout.
     */
    protected void showErrorView() {
        if (null == errorView) {
            errorView = errorStub.inflate();
            ((CommonLoadErrorLayout) errorView).setErrorIconMode(16);
            // Tapping the error view hides it and reloads the records
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(GONE);
                    GiftPkManager.getInstance().fetchPkRecords(activity);
                }
            });
            errorView.setVisibility(VISIBLE);
            recordList.setVisibility(GONE);
            tipsText.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            recordList.setVisibility(GONE);
            tipsText.setVisibility(GONE);
        }
    }

    public void setRecordListener() {

    }

}
