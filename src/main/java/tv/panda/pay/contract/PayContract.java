package tv.panda.pay.contract;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.pay.model.GiftBagList;
import tv.panda.pay.model.PayConfig;
import tv.panda.pay.model.PrizeRankList;
import tv.panda.pay.model.RedBagConfig;

/**
 * The recharge screen and the presenter that loads its configuration.
 */
public interface PayContract {

    interface PayView extends MvpView {

        void showGiftConfig(PayConfig giftConf);

        void showWinnerList(GiftBagList winList);

        void setShareConfig(RedBagConfig shareConf);

        void showPayShareList(PrizeRankList payGiftShareList);
    }

    abstract class BasePresenter extends MvpPresenter2<PayView> {

        /** First-charge gift configuration, shown by showGiftConfig. */
        public abstract void requestGiftConf();

        /** The gift-bag list, shown by showWinnerList. */
        public abstract void requestShareConf();

        /** The red-bag share configuration, given to setShareConfig. */
        public abstract void requestPropConf();

        /** The ticket list, shown by showPayShareList. */
        public abstract void requestBannerConf();

        /** Reports the share of the given order. */
        public abstract void searchGift(String orderId);
    }
}
