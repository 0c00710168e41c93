/*
 * Declares what a room list screen has to offer: first and further pages of list items, a banner,
 * load, empty and error states, an anchor control with a count, a refresh indicator, two menu
 * entrance states and its Context.
 */
package tv.panda.hudong.xingxiu.list.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshDataAndBackTop;
import tv.panda.hudong.xingxiu.list.model.BannerModel;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;

public interface RoomListView extends RefreshDataAndBackTop {
    void loadMore();

    void showList(List<ListItemModel> modelList);

    void showMoreList(List<ListItemModel> modelList);

    void showBanner(List<BannerModel> bannerList);

    void loadError();

    void noMoreData();

    void showEmpty();

    void showError();

    void showAnchor(int count);

    void goAnchor();

    void goneAnchor();

    void showRefresh();

    void goneRefresh();

    void goneLoadStatus();

    Context getContext();
    
    void showMenuEntranceMove();
    
    void showMenuEntranceNormal();
}
