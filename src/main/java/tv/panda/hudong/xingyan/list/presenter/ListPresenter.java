/*
 * Fetches list pages and the nearby list through ListApi and pushes the results to a ListBaseView.
 * A page counter ties the calls together. refreshList restarts at page 1, and loadMoreList
 * advances the counter before requesting and steps it back when the request fails or returns
 * nothing, so a retry asks for the same page. setView must be called before any response arrives,
 * since every callback writes to the view.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.content.Context;
import android.location.Location;

import javax.inject.Inject;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.xingyan.list.ListSdk;
import tv.panda.hudong.xingyan.list.api.ListApi;
import tv.panda.hudong.xingyan.list.model.ListModel;
import tv.panda.hudong.xingyan.list.model.NearModel;
import tv.panda.hudong.xingyan.list.view.ListBaseView;
import tv.panda.utils.ToastUtil;

public class ListPresenter {

    private ListBaseView view;
    private int page = 1;

    @Inject
    ListPresenter() {

    }

    public void setView(ListBaseView view) {
        this.view = view;
    }

    public void loadNearList() {
        // Without a known location, both coordinates are sent as empty strings.
        String latitude = "";
        String longitude = "";
        Location location = ListSdk.location;
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        Api.getService(ListApi.class).getNear(latitude,longitude).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object obj) {
                handleNear((NearModel) obj);
            }

            void handleNear(NearModel model){
                // Only success is handled here, and a null body shows nothing.
                if (model != null){
                    view.showNear(model.items);
                }
            }
        });
    }

    public void loadMoreList(final Context context, final String api) {
        // Worked example: after a refresh the page is 1, so this requests page 2, and a failure or
        // empty page sets it back to 1.
        page++;

        // Asks for 200 rows per page, with the GUID taken from GuidUtil for the given context.
        Api.getService(ListApi.class).getList(api,page,200, GuidUtil.getGuid(context)).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object obj) {
                handleMoreList((ListModel) obj);
            }

            @Override
            public void onApiError(int errno, String errmsg, String data) {
                view.loadError();
                page--;
            }

            @Override
            public void onApiError(int errno, String errmsg, Object data) {
                // Narrows the data to String and reuses the String overload.
                onApiError(errno,errmsg,(String)data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                view.loadError();
                page--;
            }

            void handleMoreList(ListModel model){
                // An empty page counts as the end of data and does not keep the advanced page
                // number.
                if (model == null || model.items == null || model.items.size() == 0) {
                    view.noMoreData();
                    page--;
                } else {
                    view.showMoreList(model.items);
                }
            }

        });
    }

    public void refreshList(final Context context, final String api) {
        page = 1;
        Api.getService(ListApi.class).getList(api,page,200, GuidUtil.getGuid(context)).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object obj) {
                handleList((ListModel) obj);
            }

            @Override
            public void onApiError(int errno, String errmsg, String data) {
                view.goneRefresh();
                // Errors for a tab the user has since left only clear the refresh indicator.
                if (api.equals(view.getSelectApi())) {
                    ToastUtil.show(context, errmsg);
                    view.showEmpty();
                }
            }

            @Override
            public void onApiError(int errno, String errmsg, Object data) {
                onApiError(errno,errmsg,(String)data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.goneRefresh();
                if (api.equals(view.getSelectApi())) {
                    throwable.printStackTrace();
                    view.showError();
                }
            }

            void handleList(ListModel model){
                view.goneRefresh();
                // Results apply only if this api is still the selected one, so a slow reply for
                // another tab does not overwrite the list.
                if (api.equals(view.getSelectApi())) {
                    view.goneLoadStatus();
                    if (model == null || model.items == null || model.items.size() <= 0) {
                        view.showEmpty();
                    } else {
                        view.showList(model.items);
                        view.showActivity(model.listac);
                    }
                }
            }
        });
    }
}
