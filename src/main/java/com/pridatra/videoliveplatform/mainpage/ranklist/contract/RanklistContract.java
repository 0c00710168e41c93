package com.pridatra.videoliveplatform.mainpage.ranklist.contract;

import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.FollowResult;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistData;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.FollowAnchorRequest;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.RanklistRequest;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

/**
 * 排行榜的契约类
 */

public class RanklistContract {

    /**
     * 排行榜View接口
     */
    public interface RanklistView extends ListView2<RanklistData> {
        /**
         * 显示关注主播的结果
         * 
         * @param r 关注结果
         */
        void showFollowAnchorResult(DataItem<FollowResult> r);
    }

    /**
     * 排行榜逻辑的抽象类
     */
    public static abstract class RanklistPresenter extends ListPresenter<RanklistData, RanklistView> {

        /**
         * 加载排行榜数据
         * 
         * @param req 请求数据
         * @param action 加载动作
         * @param page 当前页数
         */
        public abstract void loadRanklist(RanklistRequest req, int action, int page);

        /**
         * 关注或取消关注主播
         * 
         * @param r 关注请求
         */
        public abstract void followAnchor(FollowAnchorRequest r);
    }
}
