/*
 * Loads a room's guess records, either the host's or the user's, in pages of DEFAULT_SIZE, and
 * hands each result or error to a GuessLogView. It also listens to the list's scrolling to decide
 * when to fetch the next page. Each request reads xy_time and xy_token from TokenDataPreferences
 * when it is made. API code 200 routes to goLogin and 801 posts a RefreshTokenEvent. loadType
 * tracks paging: onScrolled sets LOAD and asks the view to loadMore. It then stays LOAD until
 * loadComplete, noMoreData or loadError is called on this presenter, so no further page is
 * requested meanwhile.
 */
package tv.panda.hudong.library.biz.guess;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GuessApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;

/**
 * 竞猜
 */
class GuessLogPresenter extends RecyclerView.OnScrollListener {
    /**
     * Page size sent with every host and user request, first page and load-more alike.
     */
    private static final int DEFAULT_SIZE = 20;//默认数量
    /**
     * Paging states held in loadType. Only LOAD and COMPLETE stop onScrolled from asking for
     * another page.
     */
    private static final int LOAD_TYPE_NORMAL = 0;
    private static final int LOAD_TYPE_LOAD = 1;
    private static final int LOAD_TYPE_COMPLETE = 2;
    private static final int LOAD_TYPE_ERROR = 3;
    private final GuessLogView mGuessLogView;//view
    /**
     * Written by onScrolled and by the three state setters below; read back through getLoadType.
     */
    private int loadType = LOAD_TYPE_NORMAL;

    public GuessLogPresenter(GuessLogView guessLogView) {
        mGuessLogView = guessLogView;
    }

    /**
     * First-page host request. Success goes to showGuessLog rather than showGuessLogMore.
     */
    public void requestGuessHostLog(final String xid, final String gid, int page) {
        // Token values are read on each call, so a token refreshed after an 801 is used by the
        // next request.
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuessApi.class).requestGuessHostLog(xy_time, xy_token, xid, gid, page, DEFAULT_SIZE).startSub(new XYObserver<GuessLogBean>() {


            @Override
            public void onSuccess(GuessLogBean guessLogBean) {
                mGuessLogView.showGuessLog(guessLogBean);
            }

            @Override
            public void onApiError(int code, String msg, String extra) {
                super.onApiError(code, msg, extra);
                // Only the default branch calls loadError on the view. Codes 200 and 801 leave the
                // view's error state untouched.
                switch (code) {
                    case 200:
                        mGuessLogView.goLogin();
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        mGuessLogView.loadError();
                        mGuessLogView.showToast(msg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A network failure shows a toast only, without calling loadError on the view.
                mGuessLogView.showToast("数据异常，请稍后重试");
            }
        });
    }

    /**
     * Same flow as requestGuessHostLog but against the user-log endpoint. Its second error
     * parameter, named success, carries the message shown in the toast.
     */
    public void requestGuessUserLog(final String xid, final String gid, int page) {
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuessApi.class).requestGuessUserLog(xy_time, xy_token, xid, gid, page, DEFAULT_SIZE).startSub(new XYObserver<GuessLogBean>() {
            @Override
            public void onSuccess(GuessLogBean guessLogBean) {
                mGuessLogView.showGuessLog(guessLogBean);
            }

            @Override
            public void onApiError(int code, String success, String extra) {
                super.onApiError(code, success, extra);
                switch (code) {
                    case 200:
                        mGuessLogView.goLogin();
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        mGuessLogView.loadError();
                        mGuessLogView.showToast(success);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                mGuessLogView.showToast("数据异常，请稍后重试");
            }
        });
    }

    /**
     * Fetches a further user page and appends it through showGuessLogMore. It never calls
     * super.onApiError or super.onFailure.
     */
    public void loadUserMore(String xid, String gid, int page) {
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuessApi.class).requestGuessUserLog(xy_time, xy_token, xid, gid, page, DEFAULT_SIZE).startSub(new XYObserver<GuessLogBean>() {
            @Override
            public void onSuccess(GuessLogBean guessLogBean) {
                mGuessLogView.showGuessLogMore(guessLogBean);
            }

            @Override
            public void onApiError(int code, String success, String extra) {
                // loadError runs before the switch, so every API error, including 200 and 801,
                // marks the view's load as failed.
                mGuessLogView.loadError();
                switch (code) {
                    case 200:
                        mGuessLogView.goLogin();
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        mGuessLogView.showToast(success);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Failure prints the stack trace, marks the load as failed and shows the generic
                // toast.
                e.printStackTrace();
                mGuessLogView.loadError();
                mGuessLogView.showToast("数据异常，请稍后重试");
            }
        });
    }

    /**
     * Host counterpart of loadUserMore with the same callbacks, except for the default error
     * branch.
     */
    public void loadHostMore(String xid, String gid, int page) {
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuessApi.class).requestGuessHostLog(xy_time, xy_token, xid, gid, page, DEFAULT_SIZE).startSub(new XYObserver<GuessLogBean>() {
            @Override
            public void onSuccess(GuessLogBean guessLogBean) {
                mGuessLogView.showGuessLogMore(guessLogBean);
            }

            @Override
            public void onApiError(int code, String success, String extra) {
                mGuessLogView.loadError();
                switch (code) {
                    case 200:
                        mGuessLogView.goLogin();
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    // Other codes show no toast, unlike loadUserMore.
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                mGuessLogView.loadError();
                mGuessLogView.showToast("数据异常，请稍后重试");
            }
        });
    }


    /**
     * Adds nothing to the superclass. All paging logic is in onScrolled.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast needs a LinearLayoutManager, or a subclass of it, on the list; any other layout
        // manager throws ClassCastException here.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, so the bottom check
        // below cannot match then.
        int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // With six items or fewer, the list counts as complete, and noMoreData is sent only when
        // loadType is not already COMPLETE.
        if (((LinearLayoutManager) recyclerView
                .getLayoutManager()).getItemCount() <= 6) {
            if (loadType != LOAD_TYPE_COMPLETE) {
                loadType = LOAD_TYPE_COMPLETE;
                mGuessLogView.noMoreData();
            }
            return;
        }
        // Example: with 20 items, when index 19 is fully visible and loadType is NORMAL or ERROR,
        // the state moves to LOAD and loadMore runs once.
        if (((LinearLayoutManager) recyclerView
                .getLayoutManager()).getItemCount() > 6 && lastVisibleItemPosition == ((LinearLayoutManager) recyclerView
                .getLayoutManager()).getItemCount() - 1) {
            // Scroll events keep firing while the bottom row is visible. This return stops
            // duplicate loadMore calls until the state is reset.
            if (loadType == LOAD_TYPE_LOAD || loadType == LOAD_TYPE_COMPLETE) {
                return;
            }
            loadType = LOAD_TYPE_LOAD;
            mGuessLogView.loadMore();
        }
    }


    /**
     * Back to NORMAL, so the next time the bottom is reached another page is requested.
     */
    public void loadComplete() {
        loadType = LOAD_TYPE_NORMAL;
    }

    /**
     * COMPLETE blocks all further loadMore calls until loadComplete is called.
     */
    public void noMoreData() {
        loadType = LOAD_TYPE_COMPLETE;
    }

    /**
     * ERROR does not block onScrolled, so reaching the bottom again retries the page.
     */
    public void loadError() {
        loadType = LOAD_TYPE_ERROR;
    }


    public int getLoadType() {
        return loadType;
    }
}
