/*
 * Shows a fixed-size dialog that lists red packet log entries for one host id and target id. The
 * constructor inflates the layout and creates the presenter, with this dialog as its view. show()
 * opens the dialog and starts a request. The presenter then calls back showLogList or
 * showErrorMessage. A pull-to-refresh sends the same request again with the same two ids. The list
 * adapter is created on the first successful result and reused for every later one.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketLogInfo;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.recycler.decoration.RedPacketLogDecoration;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.adapter.RedPacketLogAdapter;
import tv.panda.utils.ToastUtil;

public class RedPacketLogDialog implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RedPacketLogView {

    private final String TAG = "RedPacketLogDialog";

    private final Context mContext;
    private DialogView mDialogView;
    private RedPacketLogPresenter mLogPresenter;
    private String hostid = "";
    private String targetId = "";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private RedPacketLogAdapter mLogAdapter;

    public RedPacketLogDialog(Context mContext, String hostid, String targetId) {
        this.mContext = mContext;
        this.hostid = hostid;
        this.targetId = targetId;
        // init runs here, so the dialog view and presenter already exist before show() or a
        // refresh can use them.
        init();
    }

    public void show(){
        if(mDialogView != null){
            mDialogView.showDialog();
            //请求数据
            fillData();
        }
    }

    private void fillData() {
        mLogPresenter.requestRedPacketLog(hostid,targetId);
    }

    public void dismissDialog(){
        if (mDialogView != null){
            mDialogView.dismissDialog();
        }
    }

    private void init() {
        if(mDialogView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.hd_dialog_red_packet_log,null);

            initView(view);

            mDialogView = new DialogView(mContext, view);
            // The width and height are given in the same unit as the divider thickness below and
            // are passed through Utils.d2p with the context before being applied.
            mDialogView.setWidth(Utils.d2p(mContext,264f));
            mDialogView.setHeight(Utils.d2p(mContext,275.33f));
            mDialogView.setFullWidth(false);
            mDialogView.setCanceledOnTouchOutside(true);
            // When the dialog closes by any route, including a touch outside, the close is routed
            // through dismissDialog.
            mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
        }
    }

    private void initView(View view) {
        mLogPresenter = new RedPacketLogPresenter();
        mLogPresenter.setView(this);
        //关闭
        ((TextView)view.findViewById(R.id.hd_close_log_dialog)).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hd_red_packet_log_swipefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.hd_red_packet_log_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        int dividerColor;
        // On API 23 and above, getColor takes a theme argument, passed here as null. Older
        // versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dividerColor = mContext.getResources().getColor(R.color.hd_red_packet_log_divider_bg, null);
        }else{
            dividerColor = mContext.getResources().getColor(R.color.hd_red_packet_log_divider_bg);
        }
        // The decoration gets 0, a thickness of 0.43 converted through Utils.d2p, and the resolved
        // divider color.
        recyclerView.addItemDecoration(new RedPacketLogDecoration(mContext,0, Utils.d2p(mContext, 0.43f), dividerColor));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hd_close_log_dialog){
            dismissDialog();
        }
    }

    @Override
    public void showLogList(List<RedPacketLogInfo> logInfoList) {
        // Stops the refresh spinner both after the first load and after a pull-to-refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        // On the first result the adapter is built and attached to the list. Later results replace
        // its data and redraw the whole list.
        if (mLogAdapter == null) {
            mLogAdapter = new RedPacketLogAdapter(logInfoList);
            recyclerView.setAdapter(mLogAdapter);
        }else {
            mLogAdapter.setData(logInfoList);
            mLogAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showErrorMessage(String errorMsg) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A null or empty message shows no toast, but the spinner has already been stopped.
        if(!TextUtils.isEmpty(errorMsg))
            ToastUtil.show(mContext, errorMsg);
    }

    @Override
    public void onRefresh() {
        // Sends the same request as show(), and the result goes back through showLogList or
        // showErrorMessage.
        mLogPresenter.requestRedPacketLog(hostid,targetId);
    }

}
