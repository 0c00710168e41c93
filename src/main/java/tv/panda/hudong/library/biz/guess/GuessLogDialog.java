/*
 * Shows a bottom dialog listing guess records for one guess id, with the anchor or viewer layout
 * chosen once by isAnchor. show requests the first page through GuessLogPresenter, which is also
 * registered as the list's scroll listener. Responses and failures arrive through the GuessLogView
 * callbacks here, which fill the adapter, mark the end of data or roll back the page counter. page
 * names the next page to request: it rises after each request and falls on an error or when the
 * end is detected. Closing by the back button or back key dismisses the dialog and posts
 * GuessLogShowEvent(false).
 */
package tv.panda.hudong.library.biz.guess;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class GuessLogDialog implements DialogInterface.OnKeyListener, View.OnClickListener, GuessLogView {

    private final Context mContext;
    private DialogView mDialogView;

    private final boolean isAnchor;
    private final String gid;

    private TextView mDialogGuessLogTitle;
    private RecyclerView mLogRecyclerView;
    private View mLogEmptyView;
    /**
     * Taken from the application, which must implement AppServices; it is null-checked at each
     * use.
     */
    private PlayerService mAccountService;

    private GuessLogAdapter mGuessLogAdapter;
    private long total;
    /**
     * Next page number to request, starting at 1.
     */
    private int page = 1;
    private final GuessLogPresenter mGuessLogPresenter;

    public GuessLogDialog(Context context, boolean isAnchor, String gid) {
        this.gid = gid;
        mContext = context;
        this.isAnchor = isAnchor;
        mAccountService = ((AppServices) context.getApplicationContext()).getAccountService();
        // The presenter is created before init because initView registers it as the scroll
        // listener; reversing the order would pass null there.
        mGuessLogPresenter = new GuessLogPresenter(this);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hd_dialog_guess_log, null);
        initView(view);
        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.BOTTOM);
        mDialogView.setWidth(CommonUtil.getScreenWidth(mContext) - 20);
        mDialogView.setHeight(Utils.d2p(mContext, 379));
        mDialogView.setVerticalMargin(0.008f);
        // Touching outside does not close the dialog and it is not cancelable, so onKey and the
        // back button are the close paths handled here.
        mDialogView.setCanceledOnTouchOutside(false);
        mDialogView.setCancelable(false);
        mDialogView.getDialog().setOnKeyListener(this);
        mDialogView.setOnDialogDismissListener(di -> diMissDialog());
    }

    public void show() {
        // The first request goes to the host or user request depending on isAnchor, with page 1 on
        // the first call; page is then advanced so loadMore asks for the next one.
        if (isAnchor) {
            mGuessLogPresenter.requestGuessHostLog(gid, getMyRid(), page);
        } else {
            mGuessLogPresenter.requestGuessUserLog(gid, getMyRid(), page);
        }
        page++;
        showDialog();
    }

    public void diMissDialog() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    private void showDialog() {
        // Prevents a second showDialog when show is called while the dialog is already visible.
        if (mDialogView != null && !mDialogView.isShowing()) {
            mDialogView.showDialog();
        }
    }

    private void initView(View view) {
        mDialogGuessLogTitle = view.findViewById(R.id.hd_dialog_guess_log_title);
        mLogRecyclerView = view.findViewById(R.id.hd_dialog_guess_log_recycler_view);
        mLogEmptyView = view.findViewById(R.id.hd_dialog_guess_log_empty_view);

        if (isAnchor) {
            mDialogGuessLogTitle.setText(mContext.getString(R.string.hd_dialog_guess_log_detail));
            mLogRecyclerView.addItemDecoration(new SpaceItemDecoration());
        } else {
            mDialogGuessLogTitle.setText(mContext.getString(R.string.hd_dialog_guess_log_tip));
            mLogRecyclerView.addItemDecoration(new GuessLogDecoration(Utils.d2p(mContext, 1), view.getResources().getColor(R.color.blue15_alpha_10)));
        }
        mGuessLogAdapter = new GuessLogAdapter(isAnchor);
        mLogRecyclerView.addOnScrollListener(mGuessLogPresenter);
        mLogRecyclerView.setAdapter(mGuessLogAdapter);
        view.findViewById(R.id.hd_dialog_guess_log_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hd_dialog_guess_log_back) {
            // Closes the dialog and posts the same hide event as the back key.
            diMissDialog();
            XYEventBus.getEventBus().post(new GuessLogShowEvent(false));
        }
    }

    @Override
    public void showGuessLog(GuessLogBean guessLog) {
        fillLog(guessLog);
    }

    @Override
    public void showGuessLogMore(GuessLogBean guessLog) {
        // Clears the presenter's loading state once the requested page has arrived.
        mGuessLogPresenter.loadComplete();
        fillLogMore(guessLog);
    }

    @Override
    public void goLogin() {
        // The anchor only gets a toast; a viewer is logged out, sent to login and then toasted,
        // all skipped when there is no account service.
        if (isAnchor) {
            showToast("请重新登录");
        } else {
            if (mAccountService != null) {
                mAccountService.logout();
                mAccountService.login(mContext);
                ToastUtil.show(mContext, "请重新登录");
            }
        }
    }

    @Override
    public void showToast(String toast) {
        ToastUtil.show(mContext, toast);
    }

    private void fillLogMore(GuessLogBean guessLog) {
        // A null or empty page ends paging without touching the adapter; a page shorter than 20
        // items is appended but also marks the end.
        if (guessLog == null || guessLog.items == null || guessLog.items.size() == 0) {
            noMoreData();
        } else {
            // noMoreData runs before the items are appended, so in viewer mode the footer is added
            // by a full refresh and the new items are then announced as an inserted range.
            if (guessLog.items.size() < 20) {
                noMoreData();
            }
            mGuessLogAdapter.notifyGuessData(guessLog.items);
        }
    }

    @Override
    public void noMoreData() {
        // Rolls page back by one; e.g. show requests page 1 and sets page to 2, and if that page
        // returns 5 items page drops back to 1. The adapter and presenter are then told the end
        // was reached.
        page--;
        mGuessLogAdapter.showNoMoreData();
        mGuessLogPresenter.noMoreData();
    }

    @Override
    public void loadError() {
        // A failed page is not counted: page is decremented so the next loadMore asks for the same
        // page again.
        mGuessLogPresenter.loadComplete();
        page--;
    }

    @Override
    public void loadMore() {
        // The presenter's loading state is cleared when the response or an error arrives.
        if (isAnchor) {
            // Requests the current page, then advances page; e.g. with page 3 this asks for page 3
            // and leaves page at 4.
            mGuessLogPresenter.loadHostMore(gid, getMyRid(), page);
        } else {
            mGuessLogPresenter.loadUserMore(gid, getMyRid(), page);
        }
        page++;
    }

    private void fillLog(GuessLogBean guessLog) {
        // A non-empty first page hides the empty view and shows the list; a null or empty one
        // shows the empty view and leaves the adapter unchanged.
        if (guessLog != null && guessLog.items != null && guessLog.items.size() > 0) {
            if (mLogEmptyView != null) mLogEmptyView.setVisibility(View.GONE);
            if (mLogRecyclerView != null) mLogRecyclerView.setVisibility(View.VISIBLE);
            // Fewer than 20 items means the first page is also the last.
            if (guessLog.items.size() < 20) {
                noMoreData();
            }
            total = guessLog.total;
            mGuessLogAdapter.setGuessLogData(guessLog.items);
        } else {
            if (mLogEmptyView != null) mLogEmptyView.setVisibility(View.VISIBLE);
            if (mLogRecyclerView != null) mLogRecyclerView.setVisibility(View.GONE);
        }
    }

    private String getMyRid() {
        // Returns an empty string when there is no account service, no login or no user info, and
        // otherwise the user's rid as text.
        String rid;
        if (mAccountService == null) {
            rid = "";
        } else {
            if (!mAccountService.isLogin()) {
                rid = "";
            } else {
                UserInfo2 mUserInfo = mAccountService.getUserInfo();
                if (mUserInfo == null) {
                    rid = "";
                } else {
                    rid = String.valueOf(mUserInfo.rid);
                }
            }
        }
        return rid;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed; the matching ACTION_UP and all other keys
        // return false and fall through to the dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            diMissDialog();
            XYEventBus.getEventBus().post(new GuessLogShowEvent(false));
            return true;
        }
        return false;
    }

    /**
     * Anchor-mode spacing: the title row at position 0 gets a top gap of 10 and a bottom gap of
     * 15, and every later row only a bottom gap of 10, each value converted through Utils.d2p.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.set(0, Utils.d2p(mContext, 10), 0, Utils.d2p(mContext, 15));
            } else {
                outRect.set(0, 0, 0, Utils.d2p(mContext, 10));
            }
        }
    }
}
