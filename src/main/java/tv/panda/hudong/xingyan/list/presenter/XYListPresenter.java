/*
 * Loads the list screen's data through the Api services and pushes results into an XYListView,
 * which must be set with setListView before any load call. refresh and loadMore share a page
 * counter: refresh resets it to 1, and loadMore advances it and undoes the step when a page comes
 * back empty or fails. Other calls fetch nearby items, the anchor's live status and the red
 * reminder model. Bus events record a login, which resumeAnchor consumes, and trigger a refresh on
 * a scroll-to-top message; registerBus and unregisterBus bracket their delivery.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.RedMind;
import tv.panda.hudong.library.model.RedMindModel;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.RedMindApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.AnchorSupportCompat;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.list.ListSdk;
import tv.panda.hudong.xingyan.list.api.ListApi;
import tv.panda.hudong.xingyan.list.model.ListModel;
import tv.panda.hudong.xingyan.list.model.NearModel;
import tv.panda.hudong.xingyan.list.view.XYListView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class XYListPresenter {


    private XYListView listView;
    private int page = 1;
    /**
     * Set by a LoginEvent and cleared by resumeAnchor, so one login triggers at most one anchor
     * reload.
     */
    private boolean loggedIn = false;

    @Inject
    XYListPresenter() {
    }

    public void setListView(XYListView view) {
        listView = view;
    }

    public void loadMore(final Context context) {
        // Advanced before the request. From 3 it requests page 4; an empty or failed result sets
        // it back to 3, so the next attempt asks for page 4 again.
        page += 1;
        Api.getService(ListApi.class)
                .getList(GuidUtil.getGuid(context.getApplicationContext()),
                        1,
                        page,
                        200)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel data) {
                        onListLoaded(data);
                    }

                    protected void onListLoaded(ListModel data) {
                        // A null model, null items and an empty list all count as the end of the
                        // list.
                        if (data == null || data.items == null || data.items.size() == 0) {
                            listView.noMoreData();
                            page -= 1;
                        } else {
                            listView.showMoreList(data.items);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String trace) {
                        listView.loadError();
                        page = page - 1;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        listView.loadError();
                        page = page - 1;
                    }
                });
    }

    public void loadNearby() {
        // Without a known location, both coordinates are sent as empty strings.
        String lat = "";
        String lon = "";
        // Set by RefreshScheduler when its tracker finds a fix.
        Location location = ListSdk.location;
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lon = String.valueOf(location.getLongitude());
        }
        Api.getService(ListApi.class)
                .getNear(lat, lon)
                .startSub(new XYObserver<NearModel>() {
                    @Override
                    public void onSuccess(NearModel data) {
                        onNearLoaded(data);
                    }

                    protected void onNearLoaded(NearModel data) {
                        // Only a null model is skipped; data.items is passed on even when it is
                        // null.
                        if (data != null) {
                            listView.showNear(data.items);
                        }
                    }
                });
    }

    public void refresh(final Context context){
        // Reset before the request, so a following loadMore asks for page 2.
        page = 1;
        Api.getService(ListApi.class)
                .getList(GuidUtil.getGuid(context.getApplicationContext()),
                        1,
                        page,
                        200)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel data) {
                        onListLoaded(data);
                    }

                    protected void onListLoaded(ListModel data) {
                        // Both indicators are cleared on any successful response, before the null
                        // check.
                        listView.goneRefresh();
                        listView.goneLoadStatus();
                        if (data != null) {
                            listView.showBanner(data.banners);
                            listView.showList(data.items);
                            listView.showActivity(data.listac);
                        } else {
                            listView.showEmpty();
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String trace) {
                        listView.goneRefresh();
                        ToastUtil.show(context, message);
                        listView.showEmpty();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        listView.goneRefresh();
                        e.printStackTrace();
                        listView.showError();
                    }
                });
    }

    public void loadAnchorStatus(final AppServices appServices) {
        // When anchors are unsupported the entry is hidden; when they are supported but the user
        // is logged out, nothing changes.
        if (!AnchorSupportCompat.isAnchorSupport()) {
            listView.goneAnchor();
        } else {
            if (appServices.getAccountService().isLoggedIn()) {
                Api.getService(ListApi.class)
                        .getLiveStatus()
                        .startSub(new XYObserver<LiveCheck>() {
                            @Override
                            public void onSuccess(LiveCheck data) {
                                onCheckLoaded(data);
                            }

                            protected void onCheckLoaded(LiveCheck data) {
                                if (data != null) {
                                    listView.showAnchor(data.status);
                                }
                            }

                            @Override
                            public void onApiError(int code, String message, String trace) {
                                // The base handling runs first, then the anchor entry is hidden so
                                // an old status is not left showing.
                                super.onApiError(code, message, trace);
                                listView.goneAnchor();
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                listView.goneAnchor();
                            }
                        });
            }
        }
    }

    public void loadRedMind(Context context) {
        // Precondition: the application context implements AppServices, otherwise this cast throws
        // ClassCastException.
        final PlayerService playerService = ((AppServices) context.getApplicationContext()).getAccountService();
        // The stored time and token from TokenDataPreferences are sent as the version name and the
        // signature.
        final String versionName = TokenDataPreferences.getInstance().getXy_time();
        final String sign = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(RedMindApi.class)
                .remind(versionName, sign)
                .startSub(new XYObserver<RedMindModel>() {
                    @Override
                    public void onSuccess(RedMindModel data) {
                        onRedMindLoaded(data);
                    }

                    protected void onRedMindLoaded(RedMindModel data) {
                        // Login state is read when the response arrives, not when the request is
                        // sent; this local is separate from the loggedIn field.
                        final boolean loggedIn = playerService != null && playerService.isLoggedIn();
                        showRedMind(loggedIn, data);
                    }

                    // API and HTTP errors are only logged after the base handling; the view is
                    // left unchanged.
                    @Override
                    public void onApiError(int code, String message, String trace) {
                        super.onApiError(code, message, trace);
                        HDLogger.t("XYListPresenter").d("api code  %d ,message %s", code, message);

                    }

                    @Override
                    public void onHttpError(int code, String message, String trace) {
                        super.onHttpError(code, message, trace);
                        HDLogger.t("XYListPresenter").d("api code  %d ,message %s", code, message);

                    }
                });
    }

    private void showRedMind(boolean loggedIn, RedMindModel model) {
        HDLogger.t("XYListPresenter").d("redmind %s", model);
        // The model and login flag are stored in the RedMind singleton before showFloatRedView, so
        // the view reads both from there.
        RedMind.get().setModel(model);
        RedMind.get().setLogin(loggedIn);
        listView.showFloatRedView();
    }

    /**
     * Pair with unregisterBus; between the two calls, the onEventMainThread methods receive bus
     * events.
     */
    public void registerBus() {
        XYEventBus.getEventBus().register(this);
    }

    public void unregisterBus() {
        XYEventBus.getEventBus().unregister(this);
    }


    /**
     * Only sets the flag; the anchor status reload waits for resumeAnchor.
     */
    public void onEventMainThread(LoginEvent event) {
        loggedIn = true;
    }

    public void onEventMainThread(MessageEvent2 event) {
        String action = event.getAction();
        String tag = event.getTag();
        // Requires action YL_SCROLL_TOP and tag xingyan; any other action or tag is ignored.
        if (!TextUtils.isEmpty(action) && action.equals("YL_SCROLL_TOP")) {
            // scroll to top
            if (!TextUtils.isEmpty(tag) && tag.equals("xingyan")) {
                listView.showRefresh();
                listView.refreshData();
            }

        }
    }

    /**
     * Call on resume: reloads anchor status only if a login event arrived since the last call,
     * then clears the flag.
     */
    public void resumeAnchor(AppServices appServices) {
        if (loggedIn) {
            loadAnchorStatus(appServices);
            loggedIn = false;
        }
    }
}
