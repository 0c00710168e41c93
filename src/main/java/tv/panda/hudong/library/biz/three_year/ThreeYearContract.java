/*
 * Pairs the answer-game presenter with the view it drives; ThreeYearPresenter in this package
 * calls every View method from its request callbacks.
 */
package tv.panda.hudong.library.biz.three_year;

import java.util.List;

public interface ThreeYearContract {
    /**
     * Each method starts one request and returns at once; results arrive later through View
     * callbacks.
     */
    interface Presenter {

        /**
         * 开始答题
         */
        void datiGet();


        /**
         * 答题
         */
        void datiAnwser(String qid, String answer, String hostId);


        /**
         * 答题信息
         */
        void datiInfo();
    }

    /**
     * Callbacks the presenter invokes once a request succeeds, returns an API error code, or fails
     * outright.
     */
    interface View {

        /**
         * 用户展示问题
         */
        void userShowQuestion(ThreeYearDatiGetModel answerUserModel);


        /**
         * 初始化选项
         */
        void initOption();

        /**
         * 选择答案
         */
        void selectOption(ThreeYearDatiAnwserModel model);


        /**
         * 请求失败
         */
        void requestFail();


        /**
         * 请求题目
         */
        void requestQuestion();


        /**
         * 主播展示问题
         */
        void anchorShowQuestion(List<ThreeYearDatiInfoModel> answerStatistics);


        /**
         * 答题结束
         */
        void anwserOver();


        /**
         * 关闭弹框
         */
        void dismiss();
    }
}
