/*
 * Shows a full-screen, non-cancelable list of PK contributions for one host. The constructor
 * injects the presenter, attaches this object as its view and builds the layout. showForHost
 * records the host and room and asks the presenter to load, but the dialog only appears when
 * onBillBoard delivers a result. Pull-to-refresh reloads with the stored ids, and onTip only stops
 * the spinner.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.PkBillBoardAdapter;
import tv.panda.hudong.xingyan.liveroom.injection.PkBillBoardComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.PkBillboardPresenter;
import tv.panda.hudong.xingyan.liveroom.view.PkListener;

public class PKBillBoardDialog implements SwipeRefreshLayout.OnRefreshListener, PkListener {

    /**
     * Filled by PkBillBoardComponentImpl in the constructor, which must happen before attachView
     * is called on it.
     */
    @Inject
    PkBillboardPresenter presenter;
    private boolean isAnchorClient;
    private BillBoardCallback callback;
    private String hostId;
    private String roomId;

    public interface BillBoardCallback {
        void onBoardReady(PKBillBoard board);
    }

    private DialogView dialog;
    private Context context;
    private TextView backText;
    private TextView titleText;
    private ImageView noDataImage;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PkBillBoardAdapter adapter;

    public PKBillBoardDialog(Context context, boolean isAnchorClient, BillBoardCallback callback) {
        this.context = context;
        this.isAnchorClient = isAnchorClient;
        this.callback = callback;
        PkBillBoardComponentImpl.builder().build().inject(this);
        presenter.attachView(this);
        initDialog();
    }

    private void initDialog() {
        if (dialog == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.xy_pk_dialog_bill_board, null);

            backText = (TextView) dialogView.findViewById(R.id.tv_xy_pk_billboard_back);
            titleText = (TextView) dialogView.findViewById(R.id.tv_xy_pk_billboard_title);
            noDataImage = (ImageView) dialogView.findViewById(R.id.iv_xy_pk_billboard_no_data);
            refreshLayout = (SwipeRefreshLayout) dialogView.findViewById(R.id.sfl_xy_pk_billboard);
            recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_xy_pk_billboard_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new PkBillBoardAdapter();
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(this);
            // The back text closes the board through dismissBoard, the same path the back key
            // uses.
            backText.setOnClickListener(this::onBackClick);

            dialog = new DialogView(context, dialogView, R.style.fans_team_dialog_view_theme);
            dialog.setFullScreen(true);
            // Because the dialog is not cancelable, the back key is handled by keyListener
            // instead.
            dialog.setCancelable(false);
            // keyListener is a field initializer, so it is already assigned when the constructor
            // reaches this line; it is attached only if the underlying Dialog exists.
            final Dialog d = dialog.getDialog();
            if (d != null) {
                d.setOnKeyListener(keyListener);
            }
        }
    }

    private void onBackClick(View v) {
        dismissBoard();
    }

    /**
     * Stores the ids that onRefresh reuses. It returns the dialog before it is visible, because
     * showing happens in onBillBoard.
     */
    public DialogView showForHost(String hostId, String roomId, String nickName) {
        this.hostId = hostId;
        this.roomId = roomId;
        titleText.setText(nickName + "的PK贡献榜");

        presenter.loadContributeList(hostId, roomId);
        return dialog;
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A first back press, not a repeat, closes the board if it is showing and returns
            // false, letting the event continue. Every other key returns true and is consumed.
            boolean a = true;
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (PKBillBoardDialog.this.dialog.isShowing()) {
                    dismissBoard();
                }
                a = false;
            }
            return a;
        }
    };

    private void dismissBoard() {
        dialog.dismissDialog();
    }

    @Override
    public void onBillBoard(PKBillBoard result) {
        // Stops the refresh spinner whether the load came from a pull or from showForHost.
        refreshLayout.setRefreshing(false);
        dialog.showDialog();
        List<PKBillBoard.ItemsBean> items = result.getItems();
        // A null or empty item list shows the no-data image instead of the list.
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            recyclerView.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.GONE);
        } else {
            noDataImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onBoardReady(result);
        }
        // The statistics key is chosen by whether this is the anchor client.
        DotUtil.dot(context, isAnchorClient ? "pkzb0006" : "pkgz0002", 0);
    }

    @Override
    public void onTip(String tip) {
        // A tip only ends the refresh; the dialog is not shown, so a failed first load leaves
        // nothing on screen.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Uses the ids from the last showForHost call, which are null if it was never called.
        presenter.loadContributeList(hostId, roomId);
    }
}
