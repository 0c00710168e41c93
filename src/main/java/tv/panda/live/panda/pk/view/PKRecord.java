/*
 * Shows the PK record list panel and turns taps on records into PK requests. show registers this
 * view with EventBus and as PkManager's record listener, then asks PkManager to fetch records;
 * onRecordResult answers with the list, an empty tip or the error view. Taps in the adapter come
 * back through the PkRecordCallback methods, which store the tapped item in currentItem and then
 * call PkManager. The result callbacks and PkReplyEvent then write new pkStat and pkStatus values
 * into that same item and redraw the list. Detaching clears the PkManager listener and unregisters
 * from EventBus.
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.pk.PkBiz.PkRecordInfo;
import tv.panda.live.biz.pk.PkBiz.PkRecordInfo.Item;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.adapter.PkRecordAdapter;
import tv.panda.live.panda.pk.base.PkBaseView;
import tv.panda.live.panda.pk.callback.PkRecordCallback;
import tv.panda.live.panda.pk.presenter.PkManager;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.view.CommonLoadErrorLayout;
import tv.panda.live.wukong.entities.PkReplyEvent;

public class PKRecord extends PkBaseView implements View.OnClickListener, PkRecordCallback {

    private RecyclerView recordList;
    public PkRecordAdapter adapter;
    View errorView;
    private final int orientation = LinearLayoutManager.VERTICAL;
    private final int maxRecords = 3;
    private TextView tipsView;

    private ViewStub errorStub;

    /**
     * Item last acted on. The result callbacks and the reply event write their new state into this
     * object, so onRecordItem, onRecordItemRemoved or onRecordItemFailed must set it first.
     */
    private Item currentItem;
    /**
     * Gets the first say on a tapped record; when it returns true, this view sends no request of
     * its own.
     */
    private RecordToApplyListener listener;

    public PKRecord(Context context) {
        super(context);
        init(context);
    }

    public PKRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setRecordToApplyListener(RecordToApplyListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_record, this, true);
        root.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tv_pk_title_text)).setText("PK记录");
        errorStub = (ViewStub) root.findViewById(R.id.view_stub_pk_record_error);
        tipsView = (TextView) root.findViewById(R.id.tv_pk_record_tips);
        recordList = (RecyclerView) root.findViewById(R.id.rv_pk_record_list);
        recordList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), orientation, false));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_pk_title_back) {
            // viewBackListener comes from the host; PKView sets itself here, so back returns to
            // its menu.
            viewBackListener.onDismiss();

        }
    }

    public void setRecordListener() {

    }

    public void show() {
        // EventBus throws if the same subscriber registers twice, so repeated show calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setVisibility(VISIBLE);
        // The listener is set before the fetch so that onRecordResult reaches this view.
        PkManager.getInstance().setRecordListener(this);
        PkManager.getInstance().fetchPkRecord(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener keeps PkManager from calling back into a detached view.
        PkManager.getInstance().setRecordListener(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRecordItem(RtcUser from, Item info) {
        currentItem = info;
        // A null listener or a false answer falls through to a request here. PKView answers true,
        // after opening its friend panel, when the two room ids are already in its friend list.
        if (listener == null || !listener.canApply(from.fromRid, from.toRid)) {
            // With the PK switch on, the record is accepted along with its item; otherwise a fresh
            // apply is sent to the same user.
            if (SettingPrefs.getPkSwitch()) {
                PkManager.getInstance().acceptPk(streamActivity, from, info);
            } else {
                PkManager.getInstance().applyPkWithUser(streamActivity, true, from);
            }
        }
    }

    @Override
    public void onRecordItemResult(boolean success, String msg, Item bean) {
        if (success) {
            // Writes into the item from the last tap rather than into bean, then redraws the whole
            // list.
            currentItem.pkStat = 3;
            currentItem.pkStatus = 1;
            refreshList();
        } else {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    @Override
    public void onRecordItemRemoved(RtcUser from, Item bean) {
        currentItem = bean;
        // Stores the item before accepting, so later state changes land on it.
        PkManager.getInstance().acceptInvite(streamActivity, from.toRid, from, bean);
    }

    @Override
    public void onRecordItemFailed(boolean success, String msg, Item data) {
        currentItem = data;
        if (success) {
            currentItem.pkStat = 1;
            currentItem.pkStatus = 3;
            refreshList();
        } else {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    @Override
    public void onRecordResult(boolean success, String errMsg, PkRecordInfo data) {
        if (success) {
            // A success with null data changes nothing on screen.
            if (data != null) {
                // The error view exists only after a first failure, so it may still be null here.
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                if (data.list.isEmpty()) {
                    tipsView.setVisibility(VISIBLE);
                    recordList.setVisibility(GONE);
                } else {
                    recordList.setVisibility(VISIBLE);
                    tipsView.setVisibility(GONE);
                    // Each result gets a new adapter bound to this view as its record listener,
                    // replacing any earlier list.
                    adapter = new PkRecordAdapter(getContext(), data);
                    recordList.setAdapter(adapter);
                    adapter.setRecordListener(this);
                }
            }
        } else {
            showErrorState();
            ToastUtil.showToast(getContext(), errMsg);
        }

    }

    private void refreshList() {
        Logger.log("PKRecord", "updateRecordList");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReplyEvent pkRespUser) {
        if (currentItem != null) {
            // Only isAgree equal to 0 is handled. The last touched item gets pkStat 1 and pkStatus
            // 3, the same values onRecordItemFailed sets on success.
            if (pkRespUser.isAgree == 0) {
                currentItem.pkStat = 1;
                currentItem.pkStatus = 3;
                refreshList();
            }
        }
    }

    protected void showErrorState() {
        // A ViewStub can be inflated only once, so the inflated view is cached in errorView and
        // later failures just show it again.
        if (errorView == null) {
            errorView = errorStub.inflate();
            ((CommonLoadErrorLayout) errorView).setErrorIconMode(16);
            // 点击错误页重新加载记录
            errorView.setOnClickListener(v -> {
                // The retry result comes back through onRecordResult, because this view is still
                // PkManager's record listener.
                errorView.setVisibility(GONE);
                PkManager.getInstance().fetchPkRecord(getContext());
            });
            errorView.setVisibility(VISIBLE);
            recordList.setVisibility(GONE);
            tipsView.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            recordList.setVisibility(GONE);
            tipsView.setVisibility(GONE);
        }
    }

    public interface RecordToApplyListener {

        boolean canApply(String fromRid, String toRid);
    }
}
