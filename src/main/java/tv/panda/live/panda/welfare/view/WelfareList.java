/*
 * Shows the host's welfare gifts in a vertical list and turns the adapter's row events into server
 * calls. The adapter reports through WelfareRecordListener: onSuccess starts a confirmed
 * withdrawal of that row's welfare, onFailure2 ends that row's lottery at once, and onStart only
 * reloads. Every success path leads into onWithdrawSuccess, which has the presenter reload welfare
 * info and mall prizes. The launch button and the record text do no work here; they call onShow
 * and onHide on the state listener so the owner switches screens.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.WelfareCommitDialog;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.panda.welfare.adapter.WelfareListAdapter;
import tv.panda.live.panda.welfare.callback.WelfareRecordListener;
import tv.panda.live.panda.welfare.callback.WelfareStateListener;
import tv.panda.live.panda.welfare.presenter.WelfareContract;
import tv.panda.live.util.ToastUtil;

/**
 * Desc: 福利列表控件
 */
public class WelfareList extends BaseWelfareView implements View.OnClickListener, WelfareRecordListener {
    private RecyclerView recyclerView;
    private Button launchButton;
    private TextView recordText;
    /**
     * Set by onSuccess and read by doWithdraw after the dialog closes, so the request sends the id
     * of the latest withdraw event.
     */
    private String withdrawId;
    /**
     * Set by onFailure2 just before submitLottery reads it.
     */
    private String lotteryId;
    private WelfareStateListener toWelfareListener;
    private WelfareListAdapter adapter;
    private WelfareContract.WelfarePresenterContract presenter;
    /**
     * setWelfareList replaces this list rather than filling it; the empty list is in place only
     * until the first load.
     */
    private List<WelfareBiz.WelfareInfoBean.WelfareGiftInfo> welfareItems = new ArrayList<>();

    public WelfareList(Context context) {
        super(context);
        bindClickListener(context);
    }

    public WelfareList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public WelfareList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_welfare_list, this, true);
        recyclerView = view.findViewById(R.id.rv_welfare_list);
        launchButton = view.findViewById(R.id.btn_welfare_list_launch);
        recordText = view.findViewById(R.id.tv_welfare_list_record);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false));
        recordText.setOnClickListener(this);
        launchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_welfare_list_launch) {
            onLaunchClick();
        } else if (id == R.id.tv_welfare_list_record) {
            onRecordClick();
        }
    }

    private void onRecordClick() {
        if (null != toWelfareListener) {
            toWelfareListener.onHide();
        }
    }

    private void onLaunchClick() {
        if (null != toWelfareListener) {
            toWelfareListener.onShow();
        }
    }

    public void setWelfareList(WelfareBiz.WelfareInfoBean welfareInfoBean) {
        // The bean's gift list is used as the adapter data, and a new adapter is built on every
        // call, so each load rebinds the whole list.
        welfareItems = welfareInfoBean.gifts;
        adapter = new WelfareListAdapter(getContext(), welfareItems, R.layout.pl_libpanda_item_welfare_list);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The launch button is hidden only when no launches remain and wabaoGift is present. For
        // example, remainTimes 0 with wabaoGift null still shows it, and so does remainTimes 2
        // with a wabaoGift.
        if (welfareInfoBean.remainTimes <= 0 && welfareInfoBean.wabaoGift != null) {
            launchButton.setVisibility(GONE);
        } else {
            launchButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Called by the adapter with a row's welfare id; the id is stored, and the confirmation dialog
     * decides whether the withdrawal runs.
     */
    @Override
    public void onSuccess(String welfareId) {
        withdrawId = welfareId;
        showWithdrawDialog();
    }

    /**
     * Ends that row's lottery right away, with no confirmation dialog, unlike the withdraw path.
     */
    @Override
    public void onFailure2(String welfareId) {
        lotteryId = welfareId;
        submitLottery();
    }

    private void submitLottery() {
        WelfareBiz.getInstance().endLottery(getContext(), lotteryId, new WelfareBiz.EndCallback() {
            @Override
            public void onEnded() {
                onWithdrawSuccess();
            }

            @Override
            public void onFailure(String errno, String errmsg) {
                if (!errmsg.isEmpty()) {
                    ToastUtil.showToast(getContext(), errmsg);
                }
            }

        });
    }

    /**
     * Makes no server call of its own and only reloads the data.
     */
    @Override
    public void onStart() {
        onWithdrawSuccess();
    }

    /**
     * With no presenter set, both reloads are skipped and the list keeps showing the old state
     * after a change.
     */
    private void onWithdrawSuccess() {
        if (null != presenter) {
            presenter.loadWelfareInfo(false);
            presenter.loadMallPrizes();
        }
    }

    private void showWithdrawDialog() {
        final WelfareCommitDialog welFareCommitDialog = new WelfareCommitDialog(getContext(), "确定撤回抽奖吗？");
        welFareCommitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a result of 1 counts as confirmation; any other value skips the request.
                if (welFareCommitDialog.result == 1) {
                    doWithdraw();
                }
            }
        });
        welFareCommitDialog.setContent("确定撤回抽奖吗？");
        welFareCommitDialog.show();
    }

    private void doWithdraw() {
        WelfareBiz.getInstance().undoWelfare(getContext(), withdrawId, new WelfareBiz.StatusCallback() {

            @Override
            public void onDone() {
                onWithdrawSuccess();
            }

            @Override
            public void onFailure(String errno, String errmsg) {
                if (!errmsg.isEmpty()) {
                    ToastUtil.showToast(getContext(), errmsg);
                }
            }

        });
    }

    public void setOnToWelfareListener(WelfareStateListener toWelfareListener) {
        this.toWelfareListener = toWelfareListener;
    }

    public void setPresenter(WelfareContract.WelfarePresenterContract presenter) {
        this.presenter = presenter;
    }
}
