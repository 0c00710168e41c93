/*
 * Handles input on the recommend page: pull-to-refresh, anchor button clicks and list scrolling,
 * each reported through DotUtil before acting on the attached RecommendView. While the page is
 * resumed it registers a receiver for the login broadcast, which re-posts a LoginEvent on the
 * default EventBus. attachView must come before onResume and before any callback that uses the
 * view.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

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
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.tab.view.RecommendView;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class RecommendListenerPresenter extends RecyclerView.OnScrollListener
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  private RecommendView view;
  private int refreshState = 0;
  private int scrollDepth = 0;
  private LoginReceiver receiver;

  @Inject
  public RecommendListenerPresenter() {
  }

  public void attachView(RecommendView view) {
    this.view = view;
  }

  public void onResume() {
    registerLoginReceiver();
  }

  public void onPause() {
    unregisterLoginReceiver();
  }

  public void resetState() {
    scrollDepth = 0;
    refreshState = 4;
  }

  public int getState() {
    return refreshState;
  }

  @Override
  public void onClick(View v) {
    // Only the anchor button is handled; the menu opens only for a logged-in user, otherwise the
    // login flow starts instead.
    if (v.getId() == R.id.iv_anchor) {
      DotUtil.dot(v.getContext(), "jhtj0006", 0);
      if (checkLogin(v.getContext())) {
        view.showMenu();
      }
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (view != null) {
        view.setAnchorNormal();
      }
      // Assumes a LinearLayoutManager, since it is cast to read visible positions.
      LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      int firstItem = layoutManager.findFirstVisibleItemPosition();
      int lastItem = layoutManager.findLastVisibleItemPosition();
      // Counts visible items inclusive of both ends: first 2 and last 5 give 4.
      int count = lastItem - firstItem + 1;
      DotUtil.dot(view.getContext(), "jhtj0007", count);
    } else {
      // Any non-idle state, dragging or settling, switches the anchor to its moving look.
      if (view != null) {
        view.setAnchorMove();
      }
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
  }

  @Override
  public void onRefresh() {
    DotUtil.dot(view.getContext(), "jhtj0004");
    view.refreshData();
  }

  class LoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        switch (intent.getAction()) {
          case "com.pridatra.videoliveplatform.action.LOGIN":
            EventBus.getDefault().post(new LoginEvent());
            break;
        }
      }
    }
  }

  private void registerLoginReceiver() {
    if (receiver == null) {
      // One receiver instance is reused across resume and pause cycles.
      receiver = new LoginReceiver();
    }
    IntentFilter filter = new IntentFilter("com.pridatra.videoliveplatform.action.LOGIN");
    view.getContext().registerReceiver(receiver, filter);
  }

  private void unregisterLoginReceiver() {
    // Must follow registerLoginReceiver, since the platform throws when unregistering a receiver
    // that is not registered.
    view.getContext().unregisterReceiver(receiver);
  }

  private boolean checkLogin(Context context) {
    AppServices app = (AppServices) context.getApplicationContext();
    PlayerService mPlayerService = app.getAccountService();
    boolean isLogin;
    // Returns false after starting login for a logged-out user, so the caller acts only on true.
    if (!mPlayerService.isLogin()) {
      mPlayerService.login(context);
      isLogin = false;
    } else {
      isLogin = true;
    }

    return isLogin;
  }
}
