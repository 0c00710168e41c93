/*
 * Supplies pages of photo sections to a generic list view. The list base class asks for a page by
 * offset, and this presenter turns that into an album fetch for one poster.
 */
package com.pridatra.videoliveplatform.album.presenter;

import com.pridatra.videoliveplatform.album.data.fetcher.AlbumListFetcher;
import com.pridatra.videoliveplatform.album.data.model.PhotoSectionList;
import com.pridatra.videoliveplatform.album.data.request.PageRequest;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.view.list.MvpListView;
import tv.panda.videoliveplatform.AppServices;

/**
 * 相册列表的presenter
 */
public class AlbumListPresenter extends MvpListPresenter<PhotoSectionList, MvpListView<PhotoSectionList>> {
    private AlbumListFetcher repository;
    private AppServices app;
    /**
     * Set only in the constructor and sent with every page request, so each presenter instance
     * lists a single album.
     */
    private String posterRid = "";

    public AlbumListPresenter(AppServices app, String posterRid) {
        this.app = app;
        this.posterRid = posterRid;
        this.repository = new AlbumListFetcher(app);
    }

    /**
     * Pages are always 20 items long. isPullToRefresh does not change the request, so a refresh at
     * offset 0 sends the same request as a first load.
     */
    @Override
    protected rx.Observable<DataItem<PhotoSectionList>> fetchPage(int offset, boolean isPullToRefresh) {
        return repository.fetchAlbumList(new PageRequest(posterRid, offset, 20));
    }
}
