/*
 * Shows a fixed-size dialog listing the log entries of one red packet in a host's room.
 * Construction builds the views and injects the presenter, which receives this dialog as its view.
 * show() opens the dialog and asks the presenter for the log, and pull-to-refresh repeats the same
 * request. Results come back through showLogs, which stops the refresh spinner and fills or
 * updates the list adapter.
 */
package tv.panda.hudong.xingyan.liveroom.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.RedPacketLogModel;

public class RedPacketLogDialog implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RedPacketLogView {

    private final String tag = "RedPacketLogDialog";

    private final Context context;
    private DialogView dialog;
    private RecyclerView recyclerView;
    private RedPacketLogAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView closeButton;

    /**
     * Filled by the RedPacketComponent injection in initViews, so it stays null until the
     * constructor has reached that step.
     */
    @Inject
    RedPacketLogPresenter presenter;

    private String hostId = "";
    private String redPacketId = "";

    public RedPacketLogDialog(Context context, String hostId, String redPacketId) {
        this.context = context;
        this.hostId = hostId;
        this.redPacketId = redPacketId;
        // Building here means show() finds the dialog ready, and the null check in initDialog
        // stops a second call from rebuilding it.
        initDialog();
    }

    public void show() {
        if (dialog != null) {
            dialog.showDialog();
            // Each show asks again, so reopening the dialog reloads the log.
            loadLog();
        }
    }

    private void loadLog() {
        presenter.requestLog(hostId, redPacketId);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    private void initDialog() {
        if (dialog == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.xy_dialog_red_packet_log, null);
            initViews(layout);
            dialog = new DialogView(context, layout);
            int width = Utils.d2p(context,264.0f);
            int height = Utils.d2p(context,350.33f);
            dialog.setWidth(width);
            dialog.setHeight(height);
            dialog.setFullWidth(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RedPacketLogDialog.this.dismiss();
                }

            });
        }
    }


    private void initViews(View root) {
        // Injection must come before attachView, because presenter is null until then.
        RedPacketComponent.getInstance().getComponent().inject(this);
        presenter.attachView(this);
        closeButton = (TextView) root.findViewById(R.id.close_log_dialog);
        closeButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.red_packet_log_swipefresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.red_packet_log_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        // getColor(int, Theme) exists only from API 23, so older versions use the one-argument
        // form; null here means no theme is applied.
        int dividerColor = Build.VERSION.SDK_INT>=23? context.getResources().getColor(R.color.red_packet_log_divider_bg,null): context.getResources().getColor(R.color.red_packet_log_divider_bg);
        RedPacketLogDividerDecoration itemDecoration = new RedPacketLogDividerDecoration(context, 0, Utils.d2p(context,0.33f),dividerColor);

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_log_dialog) {
            dismiss();
        }
    }

    @Override
    public void showLogs(List<RedPacketLogModel> logs) {
        // Stops the spinner whether the load came from show() or from a pull.
        refreshLayout.setRefreshing(false);
        // The first result creates and attaches the adapter, and later results replace its data
        // and redraw the whole list.
        if (adapter == null) {
            adapter = new RedPacketLogAdapter(logs);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(logs);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onRefresh() {
        // Sends the same request as loadLog, with the ids fixed at construction.
        presenter.requestLog(hostId, redPacketId);
    }
}
