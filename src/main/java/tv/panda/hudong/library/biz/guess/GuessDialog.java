/*
 * Shows a guessing dialog in two views: GuessLayout with the two options and GuessSelectLayout for
 * choosing an amount. show only asks GuessPresenter for the guess with gid; the dialog appears
 * when the presenter calls showGuess with complete data. onClick routes clicks by view id: picking
 * an option switches to the amount view, and confirming sends the amount through the presenter.
 * Every presenter result calls showGuessShow, which resets the amount view and returns to the
 * options. Back from the amount view returns to the options; back elsewhere dismisses.
 */
package tv.panda.hudong.library.biz.guess;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/*
 *  竞猜弹框
 */

public class GuessDialog implements DialogInterface.OnKeyListener, View.OnClickListener,GuessView {

    //region 变量
    private DialogView mDialogView;

    private Context mContext;

    private PlayerService mAcountService;

    private boolean isAnchor;
    /**
     * Holds "a" or "b" after an option is picked and is sent with the amount; starts empty.
     */
    private String selectOption = "";
    /**
     * Set by the presenter through showBambooCount and handed to the amount view when an option is
     * picked; 0 until that callback arrives.
     */
    private double bambooCount;
    /**
     * Identifies the guess in every presenter request and in setGuessData.
     */
    private final String gid;
    private GuessPresenter presenter;
    //endregion

    //region 构造方法 生命周期
    public GuessDialog(Context context,boolean isAnchor,String gid) {
        this.gid = gid;
        mContext = context;
        this.isAnchor = isAnchor;
        // Requires the application object to implement AppServices, or the cast throws.
        mAcountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
        presenter = new GuessPresenter(this);
        init();
    }

    //region 初始化
    private void init() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hd_dialog_guess, null);
        initView(view);

        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.CENTER);
        mDialogView.setWidth(Utils.d2p(mContext, 312));
        mDialogView.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog cannot be cancelled by back or an outside touch, so onKey below handles the
        // back key itself.
        mDialogView.setCancelable(false);
        mDialogView.setCanceledOnTouchOutside(false);

        mDialogView.setOnDialogDismissListener(di -> diMissDialog());
        mDialogView.getDialog().setOnKeyListener(this);
    }

    //region 绑定view
    private void initView(View view) {
        //选择竞猜布局
        mGuessSelectLayout = (GuessSelectLayout)view.findViewById(R.id.hd_dialog_guess_select_layout);
        mGuessSelectLayout.setOnClickListener(this);
        //竞猜布局
        mGuessLayout = (GuessLayout)view.findViewById(R.id.hd_dialog_guess_layout);
        // The guess click listener is set only for non-anchors.
        if (!isAnchor) {
            mGuessLayout.setGuessClickListener(this);
        }
        mGuessLayout.setGuessLogTip(isAnchor);
        mGuessLayout.setGuessCloseClickListener(this);
        mGuessLayout.setGuessDeatilClickListener(this);
    }
    //endregion
    //endregion


    //endregion

    //region 弹框显示隐藏
    public void diMissDialog() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    private void showDialog() {
        // Skips showing when already visible, so a repeated showGuess only refreshes the data.
        if (mDialogView != null&&!mDialogView.isShowing()) {
            mDialogView.showDialog();
        }
    }
    //endregion

    //region 提供对外方法
    public void show() {
        // Displays nothing directly; the dialog opens from fillGuess once the presenter returns
        // valid data.
        request();
    }
    //endregion

    //region 网络请求
    private void request() {
        presenter.requestGuess(gid);
    }
    //endregion

    //region 点击事件处理
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hd_layout_guess_blue) {
            //参与A选项
            showGuessSelect(1);
        } else if (v.getId() == R.id.hd_layout_guess_red) {
            //参与B选项
            showGuessSelect(2);
        } else if (v.getId() == R.id.hd_layout_guess_close) {
            //关闭弹窗
            diMissDialog();
        } else if (v.getId() == R.id.hd_layout_guess_back) {
            //显示默认内容区域
            showGuessShow();
        } else if (v.getId() == R.id.hd_layout_guess_detail_or_log) {
            //显示竞猜记录
            showGuessLog();
        } else if (v.getId() == R.id.hd_layout_guess_position_button) {
            //选择好将送出的猜豆数，发送走势信息
            sendGuessNumber();
        }
    }

    private void sendGuessNumber() {
        if(mGuessSelectLayout != null){
            long bambooSize = mGuessSelectLayout.getBambooSize();
            // A zero or negative amount only shows a toast and sends nothing.
            if(bambooSize <= 0){
                ToastUtil.show(mContext,R.string.hd_dialog_guess_send_null_bamboo);
                return;
            }
            presenter.sendGuessNumber(gid,String.format(Locale.getDefault(),"%d",bambooSize),selectOption);
            // Disables the confirm button until showGuessShow re-enables it on the presenter's
            // result or error toast, so a pending send cannot be repeated.
            mGuessSelectLayout.setPositionClickable(false);
        }
    }

    private void showGuessLog() {
        if (mAcountService != null) {
            diMissDialog();
            // Anchors who are not logged in only see the toast; others are logged out and sent to
            // login.
            if (mAcountService.isLogin()) {
                XYEventBus.getEventBus().post(new GuessLogShowEvent(true));
            } else {
                ToastUtil.show(mContext, "请重新登录");
                if (!isAnchor) {
                    mAcountService.logout();
                    mAcountService.login(mContext);
                }
            }
        }
    }

    //endregion

    //region 竞猜详情显示

    private GuessLayout mGuessLayout;
    private GuessSelectLayout mGuessSelectLayout;

    /**
     * Re-enables confirm, clears the chosen amount and hides the amount view, so each option pick
     * starts fresh.
     */
    private void showGuessShow() {
        if (mGuessLayout != null) {
            mGuessLayout.setVisibility(View.VISIBLE);
        }
        if (mGuessSelectLayout != null) {
            mGuessSelectLayout.setPositionClickable(true);
            mGuessSelectLayout.clearBamboosize();
            mGuessSelectLayout.setVisibility(View.GONE);
        }
    }
    //endregion

    //region 点击了某个选项

    private void showGuessSelect(int clickIndex) {
        // Does nothing if either layout or the account service is missing.
        if (mGuessLayout != null && mGuessSelectLayout != null && mAcountService != null) {
            if (mAcountService.isLogin()) {
                // 1 takes the blue rate and option "a", 2 the red rate and "b"; both pass the
                // latest bamboo count.
                if (clickIndex == 1) {
                    //是A选项
                    mGuessSelectLayout.setGuessBambooCount(bambooCount);
                    mGuessSelectLayout.setCurrentGuessRate(mGuessLayout.getBlueRate());
                    selectOption = "a";
                } else if (clickIndex == 2) {
                    mGuessSelectLayout.setGuessBambooCount(bambooCount);
                    mGuessSelectLayout.setCurrentGuessRate(mGuessLayout.getRedRate());
                    selectOption = "b";
                }
                mGuessLayout.setVisibility(View.GONE);
                mGuessSelectLayout.setVisibility(View.VISIBLE);
            } else {
                diMissDialog();
                mAcountService.logout();
                mAcountService.login(mContext);
            }
        }
    }
    //endregion

    //region 网络请求处理

    @Override
    public void showGuess(GuessBean guessBean) {
        fillGuess(guessBean);
    }

    private void fillGuess(GuessBean guessBean) {
        // Incomplete data is ignored, so on the first request the dialog stays hidden.
        if (guessBean == null || guessBean.options == null || guessBean.options.a == null || guessBean.options.b == null) {
            return;
        }
        if(mGuessLayout != null){
            mGuessLayout.setGuessData(gid,guessBean);
        }
        showGuessShow();
        showDialog();
    }

    @Override
    public void showToast(String msg) {
        showGuessShow();
        ToastUtil.show(mContext,msg);
    }

    @Override
    public void showSendResult(GuessBean guessBean) {
        // Resets the views before the data check, so even an incomplete result re-enables confirm.
        showGuessShow();
        if(guessBean == null || guessBean.options == null || guessBean.options.a == null || guessBean.options.b == null){
            return;
        }
        ToastUtil.show(mContext,R.string.hd_dialog_guess_send_success_tip);
        if(mGuessLayout != null){
            mGuessLayout.setGuessData(gid,guessBean);
        }
        //刷新猜豆信息
        presenter.requestBambooCount();
    }

    @Override
    public void showBambooCount(double bambooCount) {
        this.bambooCount = bambooCount;
    }

    @Override
    public void goLogin() {
        ToastUtil.show(mContext, "请重新登录");
        // The toast always shows; only non-anchors get the dialog dismissed and a fresh login.
        if(!isAnchor) {
            diMissDialog();
            if (mAcountService != null) {
                mAcountService.logout();
                mAcountService.login(mContext);
            }
        }
    }
    //endregion

    //region 点击事件
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        // Consumes only the back key's down event; everything else returns false for default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mGuessSelectLayout != null && mGuessSelectLayout.getVisibility() == View.VISIBLE) {
                showGuessShow();
            } else {
                diMissDialog();
            }
            result = true;
        }
        return result;
    }
    //endregion
}
