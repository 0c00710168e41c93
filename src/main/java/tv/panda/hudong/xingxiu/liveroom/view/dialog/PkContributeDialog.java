/*
 * Shows a PK contribution ranking in a dialog that slides in on the right half of the screen. The
 * constructor builds the window and binds a RecyclerView and a ContributeListLoader whose view is
 * this object. Callers start with showContributeTitle or requestContribute. The loader later calls
 * back showPkBoard, which loads the board into the adapter and only then shows the dialog, so
 * nothing appears until a non-null board arrives. The back button and touches outside the dialog
 * close it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.ContributeListLoader;
import tv.panda.hudong.xingxiu.liveroom.view.PkBillBoardView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PkRankLandscapeAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkDividerDecoration;

public class PkContributeDialog implements View.OnClickListener, PkBillBoardView {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private PkRankLandscapeAdapter adapter;
    private ContributeListLoader presenter;

    public PkContributeDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        createDialog();
    }

    private void bindViews(View dialogNodel) {
        // The loader is created here, so requestContribute depends on the constructor having run
        // bindViews; results come back through this class's PkBillBoardView method.
        presenter = new ContributeListLoader();
        presenter.setContributeView(this);
        ((ImageView) dialogNodel.findViewById(R.id.xx_live_pk_contribute_back)).setOnClickListener(this);
        titleView = (TextView) dialogNodel.findViewById(R.id.xx_live_pk_contribute_text);
        RecyclerView recyclerView = (RecyclerView) dialogNodel.findViewById(R.id.xx_live_pk_contribute_recycler_view_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PkRankLandscapeAdapter();
        // API 23 and later use the theme-aware getColor with no theme, and older versions use the
        // one-argument form, which is the only one they offer.
        int color = Build.VERSION.SDK_INT >= 23 ?
                context.getResources().getColor(R.color.grey51, null) :
                context.getResources().getColor(R.color.grey51);
        recyclerView.addItemDecoration(new PkDividerDecoration(context, Utils.d2p(context, 0.33F), color));
        recyclerView.setAdapter(adapter);
    }

    public void showContributeTitle(String channelId, String roomId, String presenterNick) {
        if (titleView != null) {
            // presenterNick fills the placeholder in the title string; if the views were not
            // bound, the title is skipped but the request still goes out.
            String title = context.getResources().getString(R.string.xx_live_pk_landscape_contribute_title_text, presenterNick);
            titleView.setText(title);
        }
        requestContribute(channelId, roomId);
    }

    public void requestContribute(String channelId, String roomId) {
        DotUtil.dot(context, "pkgz0002");
        presenter.loadContributeList(channelId, roomId);
    }

    private void createDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogVew = inflater.inflate(R.layout.xx_live_pk_landscape_contribute_dialog_view, null);
        dialog = new Dialog(context, R.style.dialog_View_full_screen_theme);
        dialog.getWindow().setGravity(Gravity.RIGHT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_view_animation);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.alpha80)));
        dialog.setOnDismissListener(PkDialogDismissListener.getInstance());
        dialog.setContentView(dialogVew);
        // Sizing runs after setContentView and before the views are bound; it casts context to
        // Activity, so the dialog must be built with an Activity context.
        adjustWindow();
        // With dimming cleared, the half of the screen outside this window is not darkened; only
        // the window's own alpha80 background shades the panel area.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        bindViews(dialogVew);
    }

    private void adjustWindow() {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Window window = dialog.getWindow();
        View v = window.getDecorView();
        v.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // This takes half the screen width and all of its height; on a 1920 by 1080 landscape
        // display it gives a 960 by 1080 window anchored to the right.
        lp.width = screenWidth / 2;
        lp.height = screenHeight;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xx_live_pk_contribute_back) {
            dialog.dismiss();
        }
    }

    private void showBillBoard(PKBillBoard pkBillBoard) {
        // A null board or adapter leaves the dialog hidden, so a load that yields no board shows
        // nothing.
        if (adapter != null && pkBillBoard != null) {
            adapter.setBoard(pkBillBoard);
            adapter.notifyDataSetChanged();
            dialog.show();
        }
    }

    @Override
    public void showPkBoard(PKBillBoard pkBillBoard, String betweenString) {
        showBillBoard(pkBillBoard);
    }

    static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }
}
