/*
 * Pops up a swipe-to-refresh list of the claim log for one red packet of one host. The constructor
 * builds the dialog at once: initViews injects the presenter through RedPacketInjector and
 * attaches this object as its view. show() then asks the presenter for logs, and the presenter
 * answers through showLogs, which fills or refreshes the list. Pulling to refresh sends the same
 * request again.
 */
package tv.panda.hudong.xingxiu.liveroom.redpacket;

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
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.model.RedPacketLogModel;

public class RedPacketLogDialog implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RedPacketLogView {
    private final String TAG = "RedPacketLogDialog";
    /**
     * Used to inflate the layout, size the dialog in pixels and read the divider color.
     */
    private final Context context;
    private String hostId = "";
    private String redPacketId = "";
    /**
     * Filled by injection in initViews, so it is only ready once the constructor has run
     * createDialog.
     */
    @Inject
    RedPacketLogPresenter presenter;
    private DialogView dialog;

    private TextView closeButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RedPacketLogAdapter adapter;

    public RedPacketLogDialog(Context context, String hostId, String redPacketId) {
        this.context = context;
        this.hostId = hostId;
        this.redPacketId = redPacketId;
        createDialog();
    }

    /**
     * Logs are only requested once the dialog exists, so each show() triggers a fresh load.
     */
    public void show() {
        if (dialog != null) {
            dialog.showDialog();
            fetchLogs();
        }
    }

    private void fetchLogs() {
        presenter.loadLogs(hostId, redPacketId);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * The null check keeps the view from being inflated and injected twice; the constructor is its
     * only caller.
     */
    private void createDialog() {
        if (dialog == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.xx_dialog_red_packet_log, null);
            initViews(view);

            dialog = new DialogView(context, view);
            // Utils.d2p converts density-independent sizes to pixels, so the dialog stays 264 by
            // 297.67 dp on every screen.
            dialog.setWidth(Utils.d2p(context, 264));
            dialog.setHeight(Utils.d2p(context, 297.67f));
            dialog.setFullWidth(false);
            dialog.setCanceledOnTouchOutside(true);
            // A dismiss from a tap outside or the back key is routed through this class's own
            // dismiss().
            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RedPacketLogDialog.this.dismiss();
                }
            });
        }
    }

    private void initViews(View view) {
        // Injection has to come before attachView, or presenter would still be null.
        RedPacketInjector.getInstance().getComponent().inject(this);
        presenter.attachView(this);
        closeButton = (TextView) view.findViewById(R.id.close_log_dialog);
        closeButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.red_packet_log_swipefresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.red_packet_log_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        int color = 0;
        // From Android M on, the two-argument getColor is used, and null is passed as the theme;
        // older versions fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(R.color.red_packet_log_divider_bg, null);
        } else {
            color = context.getResources().getColor(R.color.red_packet_log_divider_bg);
        }
        // Each row gets a 0.33 dp divider in that color.
        recyclerView.addItemDecoration(
                new LogItemDivider(context, 0,
                        Utils.d2p(context, 0.33f), color));
        recyclerView.setLayoutManager(llm);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_log_dialog) {
            dismiss();
        }
    }

    @Override
    public void showLogs(List<RedPacketLogModel> logs) {
        refreshLayout.setRefreshing(false);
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
        presenter.loadLogs(hostId, redPacketId);
    }

}
