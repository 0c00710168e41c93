/*
 * Abstract dialog for buying a lottery gift: initView binds the views, wires the buy button and
 * starts a balance request whose result is kept in mCurrentBalance. A subclass picks a prize
 * through setCurrentLotteryPrize, which restores the present label's own colour and drawables that
 * initView saved before showing a placeholder look. Pressing buy compares the stored balance with
 * the prize price. When the balance is enough it calls buyPresent, which posts the purchase and
 * ignores repeat taps through mIsBuyPresent. When it is not and the user is logged in, it shows
 * the subclass's ensure dialog, which leads to recharge. Subclasses supply the layout, room type,
 * ensure dialog and success hook.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.BalanceInfo;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.LotteryPrize;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public abstract class LotteryBuyDialog extends BaseLotteryTitleDialog implements View.OnClickListener {
    protected LotteryPrize mCurrentPrize;
    protected TextView mTvPresent;
    protected TextView mTvNumber;
    protected TextView mTvPrice;
    protected TextView mTvBalance;
    protected Button mBtnBuy;
    private TextView mTvArrow;
    /**
     * Balance from the last successful balance response; it stays 0 until that arrives, so a buy
     * tapped earlier takes the insufficient-balance path for any prize priced above 0.
     */
    private long mCurrentBalance;

    public LotteryBuyDialog(Context context, BaseDialog parentDialog) {
        super(context, "购买抽奖礼物", parentDialog);
    }

    @Override
    protected abstract int getContentViewId();


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mTvPresent = (TextView) rootView.findViewById(R.id.tv_dialog_lottery_buy_present);
        mTvNumber = (TextView) rootView.findViewById(R.id.tv_dialog_lottery_buy_num);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_dialog_lottery_buy_price);
        mTvBalance = (TextView) rootView.findViewById(R.id.tv_dialog_lottery_buy_balance);
        mTvArrow = (TextView) rootView.findViewById(R.id.tv_dialog_lottery_buy_other_arrow);
        mBtnBuy = (Button) rootView.findViewById(R.id.btn_dialog_lottery_buy);
        // Tapping the present label only dismisses this dialog (see onClick).
        mTvPresent.setOnClickListener(this);
        mBtnBuy.setOnClickListener(
                v -> {
                    if (mCurrentPrize == null) {
                        ToastUtil.show(mContext, "请选择要购买的礼物");
                        return;
                    }

                    // Example: balance 50 and price 100 lead to the login check or recharge
                    // prompt, while balance 100 and price 100 go to buyPresent, since the test is
                    // strictly less-than.
                    if (mCurrentBalance < mCurrentPrize.getPrice()) {
                        // The application context must implement AppServices, or this cast throws
                        // ClassCastException.
                        PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
                        if (!accountService.isLoggedIn()) {
                            ToastUtil.show(mContext, "请先登录");
                        } else {
                            LotteryEnsureDialog buyEnsureDialog = getBuyEnsureDialog();
                            buyEnsureDialog.setEnsureClickListener(
                                    () -> {
                                        // On confirmation the account service prepares and opens
                                        // recharge, then this dialog is dismissed.
                                        accountService.prepareRecharge();
                                        accountService.openRecharge(mContext);
                                        dismissDialog();
                                    }
                            );
                            buyEnsureDialog.show();
                        }

                    } else {
                        buyPresent();
                    }
                });
        // The label's own colour and compound drawables are saved before being overwritten, so
        // setCurrentLotteryPrize can restore them; until a prize is chosen the label borrows the
        // number's text colour and the arrow view's four drawables (left, top, right, bottom).
        mPresentTextColor = mTvPresent.getTextColors();
        mPresentCompoundDrawables = mTvPresent.getCompoundDrawables();
        mTvPresent.setTextColor(mTvNumber.getTextColors());
        Drawable[] compoundDrawables = mTvArrow.getCompoundDrawables();
        mTvPresent.setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]
        );
        //请求余额
        requestBalance();
    }

    protected abstract LotteryEnsureDialog getBuyEnsureDialog();


    /**
     * Reentrancy flag for buyPresent: cleared when a purchase request starts and set again in each
     * of the three response callbacks, so taps while a request is pending send nothing.
     */
    private boolean mIsBuyPresent = true;

    private void buyPresent() {
        if (mIsBuyPresent) {
            String xyToken = TokenDataPreferences.getInstance().getXy_token();
            String xyTime = TokenDataPreferences.getInstance().getXy_time();
            mIsBuyPresent = false;
            // Requests the purchase for the selected prize's gift id and the subclass's room type,
            // using the stored token and time.
            Api.getService(LotteryApi.class).buy(xyToken, xyTime, getRoomType(), mCurrentPrize.getGift_id())
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // On success the subclass hook runs before the dialog is dismissed,
                            // and then the server's message string is shown.
                            onBuySuccess();
                            dismissDialog();
                            ToastUtil.show(mContext, s);
                            mIsBuyPresent = true;

                        }

                        @Override
                        public void onApiError(int code, String msg, String msgDetail) {
                            // Error code 801 posts a RefreshTokenEvent instead of a toast; every
                            // other code shows the server message.
                            if (code == 801) {
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                mIsBuyPresent = true;
                            } else {
                                ToastUtil.show(mContext, msg);
                                mIsBuyPresent = true;
                            }
                        }


                        @Override
                        public void onFailure(Throwable t) {
                            HDLogger.e(t, "抽奖开奖");
                            ToastUtil.show(mContext, "系统繁忙，请稍后再试");
                            mIsBuyPresent = true;
                        }
                    });
        }
    }

    protected abstract void onBuySuccess();

    protected abstract int getRoomType();

    //请求账户余额
    private void requestBalance() {
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        // The balance is fetched once, from initView; an API error or failure leaves
        // mCurrentBalance and the balance text unchanged.
        Api.getService(GiftApi.class).requestBalance(xyTime, xyToken, "")
                .startSub(new XYObserver<BalanceInfo>() {
                              @Override
                              public void onSuccess(BalanceInfo balanceInfo) {
                                  // Stores the balance for the buy button's comparison and shows
                                  // it with the currency suffix.
                                  LotteryBuyDialog.this.mCurrentBalance = balanceInfo.balance;
                                  mTvBalance.setText(balanceInfo.balance + "猫币");
                              }

                              @Override
                              public void onApiError(int code, String msg, String msgDetail) {
                                  ToastUtil.show(mContext, msg);
                              }


                              @Override
                              public void onFailure(Throwable t) {
                                  HDLogger.e(t, "抽奖开奖");
                                  ToastUtil.show(mContext, "系统繁忙，请稍后再试");
                              }
                          }
                );
    }

    private ColorStateList mPresentTextColor;
    private Drawable[] mPresentCompoundDrawables;

    /**
     * initView must have run first, since it fills mPresentTextColor and
     * mPresentCompoundDrawables; lotteryPrize must be non-null because its name and price are read
     * directly.
     */
    protected void setCurrentLotteryPrize(LotteryPrize lotteryPrize) {
        mCurrentPrize = lotteryPrize;
        mTvPresent.setTextColor(mPresentTextColor);
        mTvPresent.setText(lotteryPrize.getGift_name());
        mTvPresent.setCompoundDrawablesWithIntrinsicBounds
                (mPresentCompoundDrawables[0], mPresentCompoundDrawables[1], mPresentCompoundDrawables[2], mPresentCompoundDrawables[3]);
        mTvPrice.setText(lotteryPrize.getPrice() + "猫币");
    }

    @Override
    public void onClick(View v) {
        // Only the present label is registered with this listener; the buy button uses its own
        // lambda.
        if (v.getId() == R.id.tv_dialog_lottery_buy_present) {
            dismissDialog();
        }
    }
}
