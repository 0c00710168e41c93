package tv.panda.hudong.xingxiu.tab.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.protocol.RefreshDataAndBackTop;

/**
 * Screen contract of the recommend tab: the cards, the refresh and load states, and the anchor
 * button with its menu.
 */
public interface RecommendView extends RefreshDataAndBackTop {
    Context getContext();

    void showCards(List<JuheResult.CardlistBean> cards);

    void showEmpty();

    void showError();

    void startRefreshing();

    void stopRefreshing();

    void hideLoadStatus();

    void showAnchor();

    void hideAnchor();

    void showMenu();

    void setAnchorNormal();

    void setAnchorMove();
}
