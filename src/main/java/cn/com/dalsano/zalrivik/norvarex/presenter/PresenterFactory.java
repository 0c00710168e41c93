/*
 * Static entry points that create the picture, text and vote presenters for a given manager, each
 * returned as BasePresenter.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;


public class PresenterFactory {

    public static BasePresenter producePicPresenter(LiveOsManager liveOsManager) {
        return new PicPresenter(liveOsManager);
    }

    public static BasePresenter produceTextPresenter(LiveOsManager liveOsManager) {
        return new TextPresenter(liveOsManager);
    }

    public static BasePresenter produceVotePresenter(LiveOsManager liveOsManager) {
        return new VotePresenter(liveOsManager);
    }
}
