/*
 * Contract between the profile info presenter and its screen. The presenter opens the edit page,
 * the router, private messages and the anchor level page, while the UI receives each stat through
 * its own setter.
 */
package tv.panda.live.detail.activity.contract;

import java.util.List;

import tv.panda.live.biz.bean.info.RankUser;
import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

public interface ProfileInfoContract {
    interface ProfileInfoPresenter extends BasePresenter {
        void openEditPage();

        void openRouter();

        void showPrivateMessage();

        void openAnchorLevel();
    }

    interface ProfileInfoUi extends BaseView<ProfileInfoPresenter> {
        void showInfo();

        /**
         * The level is passed as text, while both experience values are doubles.
         */
        void setUserLevel(String level, double currentExp, double nextLevelExp);

        void setFansNum(long fans);

        void setAvatar(String avatar);

        void setAnchorLevel(int level, double currentExp, double nextLevelExp);

        void setContributors(List<RankUser> data);

        void setBambooHeight(long height);

        void setName(String name);

        /**
         * Receives the money string exactly as returned by the server.
         */
        void setMaobo(String maobi);

        void setBamboo(String bamboo);
    }
}
