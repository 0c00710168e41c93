/*
 * Builds a full-screen list of anchors for one host, loaded through an injected
 * GuardHostPresenter, with a back action and a start action. Construction injects the presenter,
 * hands it this object, inflates the views once and applies the start-button settings. show then
 * displays the dialog and a spinner and asks the presenter to load by hostId; results come back
 * through showAnchorList and dismissLoading. Back closes this dialog and reopens the parent
 * GuardDialog, while start opens a web page for the host or asks the user to log in.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.model.GuardHostResult;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.GuardHostAdapter;
import tv.panda.hudong.xingyan.liveroom.injection.AnchorListDialogComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.GuardHostPresenter;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class AnchorListDialog {
    private Context context;
    private AppServices app;
    private DialogView dialogView;
    private TextView backText;
    private TextView startText;
    private TextView totalText;
    private RecyclerView recyclerView;
    private GuardHostAdapter adapter;
    private String hostId;
    /**
     * Second number in the total text; it comes from the caller, never from the loaded result.
     */
    private int count;
    private LoadingDialog loadingDialog;

    /**
     * onStartGuardClicked appends its query with '?', so this URL should carry no query of its
     * own.
     */
    private String pageUrl;

    private GuardDialog parentDialog;

    private String startButtonText;

    private boolean hideStartButton;
    private PlayerService accountService;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * createView attaches it.
     */
    private View.OnClickListener clickListener = AnchorViewClickListener.create(this);

    @Inject
    GuardHostPresenter presenter;

    public AnchorListDialog(Context context, AppServices app, String hostId, int count, String pageUrl, GuardDialog dialog, String startText, boolean hideStartButton) {
        this.context = context;
        this.app = app;
        this.hostId = hostId;
        this.count = count;
        this.pageUrl = pageUrl;
        this.parentDialog = dialog;
        this.startButtonText = startText;
        this.hideStartButton = hideStartButton;

        this.accountService = app != null ? app.getAccountService() : null;

        init();
    }

    public static void open(Context context, AppServices app, String hostId, int count, String pageUrl, GuardDialog dialog, String startText, boolean hideStartButton) {
        AnchorListDialog dialog2 = new AnchorListDialog(context, app, hostId, count, pageUrl, dialog, startText, hideStartButton);
        dialog2.show();
    }

    private void init() {
        // Injection must come first because the next line uses the presenter, and createView must
        // run before bindStartButton, which writes to startText.
        AnchorListDialogComponentImpl.builder().build().inject(this);
        presenter.setView(this);
        createView();
        bindStartButton();
    }

    private void createView() {
        // Only init calls this, and the guard keeps the views from being built twice.
        if (dialogView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.xy_dialog_guard_anchor_list, null);
            backText = (TextView) contentView.findViewById(R.id.txt_back);
            totalText = (TextView) contentView.findViewById(R.id.txt_total);
            startText = (TextView) contentView.findViewById(R.id.txt_start_guard_anchor);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_guard_anchor_list);

            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);

            adapter = new GuardHostAdapter(context, app);
            recyclerView.setAdapter(adapter);

            loadingDialog = new LoadingDialog(context);

            backText.setOnClickListener(clickListener);
            startText.setOnClickListener(clickListener);

            dialogView = new DialogView(context, contentView);
            dialogView.setGravity(Gravity.CENTER);
            dialogView.setFullScreen(true);
            // Dismissal from the window side is routed to onDismissed.
            dialogView.setOnDialogDismissListener(AnchorDismissListener.create(this));
        }
    }

    private void bindStartButton() {
        startText.setVisibility(hideStartButton ? View.GONE : View.VISIBLE);
        startText.setText(this.startButtonText);
    }

    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_back) {
            onBackClicked();
        } else if (id == R.id.txt_start_guard_anchor) {
            onStartGuardClicked();
        }
    }

    public DialogView show() {
        // The dialog is shown before the load starts, so the list is empty until results arrive;
        // each call to show starts a new load.
        dialogView.showDialog();
        requestAnchors();
        return dialogView;
    }

    public void dismiss() {
        dialogView.dismissDialog();
    }

    private void requestAnchors() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        presenter.loadGuardHost(context, hostId);
    }

    /**
     * result must be non-null. Null or empty items count as 0, so 3 items with count 10 fill the
     * format with "3" and "10". items goes to the adapter as is, even when null.
     */
    public void showAnchorList(GuardHostResult result) {
        int currentCount;

        if (CommonUtil.isEmptyList(result.items)) {
            currentCount = 0;
        } else {
            currentCount = result.items.size();
        }

        String totalStr = String.format(context.getString(R.string.xy_guard_anchor_list_total), String.valueOf(currentCount), String.valueOf(count));
        totalText.setText(totalStr);

        if (adapter != null) {
            adapter.setItems(result.items);
        }
    }

    public void dismissLoading() {
        // loadingDialog is created in createView, so it is non-null after construction.
        loadingDialog.dissMissDialog();
    }

    private void onBackClicked() {
        dismiss();
        if (parentDialog != null) {
            parentDialog.show();
        }
    }

    private void onStartGuardClicked() {
        // With no app nothing happens and the dialog stays open; otherwise the dialog closes after
        // either branch.
        if (app != null) {
            if (accountService.isLogin()) {
                // pageUrl "P" and hostId "42" give "P?hostid=42&__plat=android"; neither value is
                // URL-encoded.
                String url = String.format("%s?hostid=%s&__plat=android", pageUrl, hostId);
                WebViewUtil.openPandaWebViewActivity(context, url);
            } else {
                app.getAccountService().login(context);
            }
            dismiss();
        }
    }

    void onDismissed(DialogInterface dialog) {
        dismiss();
    }
}
