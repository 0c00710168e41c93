package tv.panda.live.panda.qq.list;

import android.support.annotation.UiThread;

import java.util.ArrayList;

import tv.panda.live.biz.bean.share.ShareInfo;
import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

/**
 * Contract between the QQ group list screen and its presenter.
 */
public interface QQGroupContract {
    interface Presenter extends BasePresenter {
        /**
         * 打开分享-添加QQ群页面
         */
        void openAddGroup();

        /**
         * 打开分享-添加QQ群页面
         *
         * @param position 编辑条目的下标
         * @param name     编辑的分享名
         * @param number   编辑的分享号码
         * @param link     编辑的分享链接
         * @param isAdd    是否是添加模式
         */
        void openEditGroup(int position, String name, String number, String link, boolean isAdd);

        /**
         * 加载分享QQ群列表
         */
        void loadGroups();

        /**
         * 显示分享菜单
         *
         * @param anchor   锚点View
         * @param position 菜单在列表中的位置
         * @param name     待分享的QQ号
         */
        void showGroupMenu(android.view.View anchor, int position, String name);

        /**
         * 删除qq群
         */
        void deleteGroup();

        /**
         * 添加QQ群
         */
        void addGroup();

        void refreshGroups();
    }

    /**
     * Methods marked UiThread must be called on the main thread. The two selection getters at the
     * end carry no such mark.
     */
    interface View2 extends BaseView<Presenter> {
        /**
         * 按照position移除指定位置的好友
         *
         * @param selPosition 要删除的position
         */
        @UiThread
        void removeGroupAt(int selPosition);

        /**
         * 显示菜单
         *
         * @param anchor   锚点View
         * @param position Group在列表中的位置
         * @param number   待分享的QQ号
         */
        @UiThread
        void showGroupMenu(android.view.View anchor, int position, String number);

        /**
         * 处理错误信息
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        @UiThread
        void showError(String code, String msg);

        /**
         * 显示分享好友列表
         *
         * @param groups 好友列表
         */
        @UiThread
        void showGroups(ArrayList<ShareInfo> groups);

        /**
         * 显示分享好友列表
         */
        @UiThread
        void showGroupList();

        @UiThread
        void start();

        /**
         * 隐藏加载中的界面
         */
        @UiThread
        void hideLoading();

        /**
         * 隐藏添加一个好友的QQ按钮
         */
        @UiThread
        void hideAddButton();

        /**
         * 显示添加一个好友的QQ按钮
         */
        @UiThread
        void showAddButton();

        /**
         * 显示引导界面
         */
        @UiThread
        void showGuide();

        /**
         * 隐藏引导界面
         */
        @UiThread
        void hideGuide();

        /**
         * 隐藏分享好友列表
         */
        @UiThread
        void hideList();

        @UiThread
        void showLoadingProgress();

        /**
         * Position and QQ of the row picked from the menu. deleteGroup reads both before sending
         * the delete request.
         */
        int getSelectedPosition();

        String getSelectedQQ();

    }
}
