/*
 * Defines the two sides of the welfare screen. The presenter loads welfare state and mall prizes
 * and starts a claim. The view receives the loaded data or an empty state.
 */
package tv.panda.live.panda.welfare.presenter;

import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz.MallPrizeBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfareInfoBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicBean;
import tv.panda.live.panda.welfare.bean.WelfareBean;
import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

public interface WelfareContract {
    interface WelfareView2 extends BaseView<WelfarePresenterContract> {
        /**
         * ifMoveToList is forwarded unchanged from the load call that produced this bean.
         */
        void setWelfareInfoBean(WelfareInfoBean bean, boolean ifMoveToList);

        void setMallPrize(List<MallPrizeBean> prizeBeen, List<MallPrizeBean> bigPrizeBeen);

        void setCondition(List<WelfarePublicBean> list);

        void showEmpty();
    }

    interface WelfarePresenterContract extends BasePresenter {
        void loadWelfareInfo(boolean ifMoveToList);

        void loadMallPrizes();

        void claimWelfare(WelfareBean welfareBean);
    }
}
