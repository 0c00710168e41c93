package tv.panda.live.detail.activity.contract;

import java.util.List;

import tv.panda.live.biz.bean.info.RankUser;
import tv.panda.live.util.BasePresenter2;
import tv.panda.live.util.BaseView;

/**
 * Links the profile info screen to its presenter. The presenter fetches data in start() and pushes
 * each field to the Ui through these setters.
 */
public interface ProfileInfoContract {
    interface ProfileInfoPresenter extends BasePresenter2 {
        void openEditPage();

        void openRouter();

        void showPrivateMessage();

        void openAnchorLevel();
    }

    /**
     * Each setter receives one field as it arrives, so the screen can fill in piece by piece.
     */
    interface ProfileInfoUi extends BaseView<ProfileInfoPresenter> {
        void showEmpty();

        void setLevelInfo(int level, double scale, double currentExp);

        void setFanCount(long fans);

        void setNickname(String nickname);

        void setLocation(String nickName, double lat, double lng);

        void showStickers(List<RankUser> data);

        void setFollowCount(long count);

        void setSignature(String signature);

        void setMaoBi(String mobi);

        void setBamboos(String bamboo);
    }
}
