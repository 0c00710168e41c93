/*
 * Handles input for the main list screen: paging on scroll, pull-to-refresh, clicks on the menu
 * and navigation buttons, and login broadcasts. Scroll paging uses the same load state as the
 * other list listeners, set from outside through the mark and reset methods. Idle scrolls report
 * exposure progress through ListStatsReporter. Clicks that open login-only pages check the account
 * service first and start login instead when signed out. setView must be called first, and the
 * login receiver must be registered before it is unregistered.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;
import tv.panda.hudong.xingyan.list.view.XYListView;
import tv.panda.hudong.xingyan.list.view.adapter.RecommendListAdapter;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class XYListListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private XYListView view;
    /**
     * 0 idle, 1 requested here, 2 no more data, 3 and 4 set by the owner. States 1, 2 and 4
     * suppress loadMore.
     */
    private int loadState = 0;
    private LoginReceiver loginReceiver;
    /**
     * Highest exposure position reported so far; markLoadFinished resets it.
     */
    private int lastExposedIndex = 0;

    @Inject
    XYListListenerPresenter() {

    }

    @Override
    public void onRefresh() {
        ListStatsReporter.reportRefresh();
        view.refreshData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager;
        int lastVisibleItemPosition;
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // Six rows or fewer mark the list as exhausted on each scroll event.
        if (linearLayoutManager.getItemCount() <= 6) {
            loadState = 2;
            view.noMoreData();
        } else if (linearLayoutManager.getItemCount() > 6 && lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1) {
            if (loadState == 1 || loadState == 2 || loadState == 4) {
                return;
            }
            loadState = 1;
            view.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Buttons take their normal look only when motion stops; dragging and settling both use
        // the moving look.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (view != null) {
                view.showMenuEntranceNormal();
                view.showAnchorButtonNormal();
            }

            reportExposure(recyclerView);
        } else {
            if (view != null) {
                view.showMenuEntranceMove();
                view.showAnchorButtonMove();
            }
        }
    }

    /**
     * The parameter shadows the field, so view is the clicked view and this.view is the list
     * screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the refresh prompt hides it, shows the spinner and reloads before reporting the
        // tap.
        if (id == R.id.tv_refresh_prompt) {
            this.view.gonePrompt();
            this.view.showRefresh();
            this.view.refreshData();
            ListStatsReporter.reportListCategoryClick("");
        } else if (id == R.id.iv_menu_entrance) {
            this.view.showMenuView();
            ListStatsReporter.reportListTabClick("0");
        } else if (id == R.id.rl_menu) {
            this.view.goneMenuView(true);
        } else if (id == R.id.iv_anchor) {
            // When signed out, the login flow starts and navigation is skipped, but the menu still
            // closes.
            if (checkLogin(view.getContext())) {
                this.view.goAnchor();
            }
            this.view.goneMenuView(false);
        } else if (id == R.id.iv_close) {
            this.view.goneMenuView(true);
        } else if (id == R.id.iv_history) {
            if (checkLogin(view.getContext())) {
                this.view.goHistory();
                ListStatsReporter.reportListTabClick("5");
            }
            this.view.goneMenuView(false);
        } else if (id == R.id.iv_follow) {
            if (checkLogin(view.getContext())) {
                this.view.goFollow();
                ListStatsReporter.reportListTabClick("1");
            }
            this.view.goneMenuView(false);
        } else if (id == R.id.iv_detail) {
            this.view.goDetail();
            this.view.goneMenuView(false);
            ListStatsReporter.reportListTabClick("4");
        } else if (id == R.id.rl_tips) {
            this.view.goneMenuTips();
        } else if (id == R.id.tv_xx_anchor) {
            this.view.showXXList();
        }
    }

    public void setView(XYListView view) {
        this.view = view;
    }

    public void resetLoadState() {
        this.loadState = 0;
    }

    public void markNoMoreData() {
        this.loadState = 2;
    }

    public void markLoading() {
        this.loadState = 3;
    }

    public void markLoadFinished() {
        this.lastExposedIndex = 0;
        this.loadState = 4;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Casts the application context to AppServices, so the host application must implement it.
     */
    private boolean checkLogin(Context context) {
        PlayerService accountService = ((AppServices) context.getApplicationContext())
                .getAccountService();
        if (!accountService.isLoggedIn()) {
            accountService.login(context);
            return false;
        }
        return true;
    }

    public void registerLoginReceiver() {
        registerLoginReceiverInternal();
    }

    public void unregisterLoginReceiver() {
        unregisterLoginReceiverInternal();
    }

    private void registerLoginReceiverInternal() {
        // The receiver object is created once and reused across register calls.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver();
        }
        // Registered on the list view's context, which is the same context unregisterLoginReceiver
        // uses.
        IntentFilter filter = new IntentFilter("com.pridatra.videoliveplatform.action.LOGIN");
        view.getContext().registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiverInternal() {
        // Android throws if this receiver was never registered on the context, so pair this call
        // with registerLoginReceiver.
        view.getContext().unregisterReceiver(loginReceiver);
    }

    private void reportExposure(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager.getItemCount() == 0) {
            return;
        }

        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        if(lastVisiblePosition == -1) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter instanceof RecommendListAdapter) {
            int exposedIndex = ((RecommendListAdapter) adapter).getPositionState(lastVisiblePosition);
            // Reports only growth: from 0, reaching 4 sends 5, then reaching 10 sends 6.
            if (exposedIndex > lastExposedIndex) {
                if (lastExposedIndex == 0) {
                    ListStatsReporter.reportZoneClick(exposedIndex + 1 - lastExposedIndex);
                } else {
                    ListStatsReporter.reportZoneClick(exposedIndex - lastExposedIndex);
                }
                lastExposedIndex = exposedIndex;
            }
        }
    }

    /**
     * Relays the login broadcast as a LoginEvent on the default EventBus; other actions are
     * ignored.
     */
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case "com.pridatra.videoliveplatform.action.LOGIN":
                        EventBus.getDefault().post(new LoginEvent());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
