/*
 * Shows a full-screen, centered dialog that lists the guard host items returned for one host ID
 * and offers a button to open the guard web page. The constructor inflates the views, wires the
 * click listener and sets up the button, but nothing is displayed yet. show() starts a GuardApi
 * request signed with the stored time and token. The dialog only appears in onGuardHostResult,
 * after a successful response has filled the adapter and the "total / top-most" label.
 */
package tv.panda.hudong.library.biz.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.GuardHostResult;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HDGuardListDialog {

    private RecyclerView rcvGuardAnchorList;
    private TextView txtBack;
    private TextView txtTotal;
    private TextView txtStartGuardAnchor;

    private Context mContext;

    private String mHostId;
    private String mGuardUrl;
    private String mGuardButtonText;
    private int mGuardTopMost;
    private boolean mIsAnchorClient;

    private HDGuardListAdapter mGuardAnchorListAdapter;
    private DialogView mDialogView;

    /**
     * Comes from the application context, which must implement AppServices or the constructor
     * throws ClassCastException. It decides between opening the guard page and going to login.
     */
    private PlayerService mAccountService;

    /**
     * @param context 上下文
     * @param hostId  当前主播的id
     */
    public HDGuardListDialog(Context context, String hostId, int guardTopMost, String guardUrl, String guardButtonText, boolean isAnchorClient) {
        mContext = context;
        mHostId = hostId;
        mGuardTopMost = guardTopMost;
        mGuardUrl = guardUrl;
        mGuardButtonText = guardButtonText;
        mIsAnchorClient = isAnchorClient;
        mAccountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
        init();
    }

    /**
     * The dialog becomes visible only once the request succeeds, not when this returns.
     */
    public static void start(Context context, String hostId, int guardTopMost, String guardUrl, String guardButtonText, boolean isAnchorClient) {
        new HDGuardListDialog(context, hostId, guardTopMost, guardUrl, guardButtonText, isAnchorClient).show();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        // init runs once from the constructor, so this is always null here; the check only stops a
        // second inflation if initView is ever called again.
        if (mDialogView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.hd_dialog_guard_host_list, null);
            txtBack = (TextView) view.findViewById(R.id.txt_back);
            txtTotal = (TextView) view.findViewById(R.id.txt_total);
            txtStartGuardAnchor = (TextView) view.findViewById(R.id.txt_start_guard_anchor);
            rcvGuardAnchorList = (RecyclerView) view.findViewById(R.id.rcv_guard_anchor_list);
            rcvGuardAnchorList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mGuardAnchorListAdapter = new HDGuardListAdapter();
            rcvGuardAnchorList.setAdapter(mGuardAnchorListAdapter);
            txtBack.setOnClickListener(mOnClickListener);
            txtStartGuardAnchor.setOnClickListener(mOnClickListener);

            mDialogView = new DialogView(mContext, view);
            mDialogView.setGravity(Gravity.CENTER);
            mDialogView.setFullScreen(true);
            mDialogView.setOnDialogDismissListener(dialog -> dismissDialog());
        }
    }

    private void initData() {
        // Hidden on the anchor client, so only viewers can start guarding; the text is still set
        // either way.
        txtStartGuardAnchor.setVisibility(mIsAnchorClient ? View.GONE : View.VISIBLE);
        txtStartGuardAnchor.setText(mGuardButtonText);
    }

    /**
     * A failed request shows no dialog at all. An API error only toasts the server message.
     */
    public void show() {
        requestGuardHost(mHostId);
    }

    public void dismissDialog() {
        mDialogView.dismissDialog();
    }

    public void requestGuardHost(String hostId) {
        // Credentials are re-read on every request, so a token refreshed since construction is
        // used.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuardApi.class).requestGuardHost(xy_time, xy_token, hostId)
                .startSub(new XYObserver<GuardHostResult>() {
                    @Override
                    public void onSuccess(GuardHostResult result) {
                        onGuardHostResult(result);
                    }

                    @Override
                    public void onApiError(int ret, String msg, String errData) {
                        ToastUtil.show(mContext, msg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });

    }

    public void onGuardHostResult(GuardHostResult result) {
        // Null or empty items both count as 0. With 3 items and mGuardTopMost 5, the format string
        // receives "3" and "5" as strings.
        int total = CommonUtil.isEmptyList(result.items) ? 0 : result.items.size();
        String totalText = String.format(mContext.getString(R.string.hd_guard_host_list_total), String.valueOf(total), String.valueOf(mGuardTopMost));
        txtTotal.setText(totalText);
        if (mGuardAnchorListAdapter != null) {
            // When items is null the adapter is left untouched, but the dialog is still shown with
            // a total of 0.
            if (result.items != null) {
                mGuardAnchorListAdapter.setGuardHostItems(result.items);
            }
            if (mDialogView != null) {
                mDialogView.showDialog();
            }
        }
    }

    /**
     * The back button only closes this dialog; it opens nothing else.
     */
    private void startGuardDialog() {
        dismissDialog();
    }

    private void guardAnchor() {
        // Logged-in users open the guard page; others are sent to log in
        if (mAccountService.isLoggedIn()) {
            // The query is appended with "?", so mGuardUrl must not already carry a query string.
            // For example, hostId 123 gives "<mGuardUrl>?hostid=123&__plat=android".
            String guardUrl = String.format("%s?hostid=%s&__plat=android", mGuardUrl, mHostId);
            WebViewUtil.openPandaWebViewActivity(mContext, guardUrl);
        } else {
            mAccountService.goLogin(mContext);
        }
        // The dialog closes in both branches, so the web page or login screen is not left behind
        // it.
        dismissDialog();
    }

    /**
     * A single listener serves both clickable views and dispatches by view ID. Any other ID is
     * ignored.
     */
    private View.OnClickListener mOnClickListener = view -> {
        int id = view.getId();
        if (id == R.id.txt_back) {
            startGuardDialog();
        } else if (id == R.id.txt_start_guard_anchor) {
            guardAnchor();
        }
    };

}
