/*
 * Shows a travel-room overlay that lets a viewer earn a badge by watching: a badge icon, a task
 * panel and a countdown, with a way to claim the badge once the wait ends. A presenter built from
 * the application context drives it through the contract callbacks startCountDown, showBadgeIcon,
 * hideBadgeIcon and onBadgeResult, and clicks here call back into that presenter to request the
 * task or claim the badge. The countdown is a runnable on a Handler that re-posts itself every
 * second from the shared startTime and delay fields. isCountingDown reads the same fields to gate
 * claiming and re-requesting, and detaching from the window removes all pending posts.
 */
package com.pridatra.videoliveplatform.pgc.travel.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.travel.contract.BadgeTasksContract;
import com.pridatra.videoliveplatform.pgc.travel.presenter.TravelPresenter;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.NetworkUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.AppContext;
import tv.panda.videoliveplatform.account.AccountManager;

public class BadgeTasksLayout
  extends MvpFrameLayout
  implements BadgeTasksContract.View
{
  private AccountManager accountManager;
  private AppContext app;
  private ImageView badgeIcon;
  private FrameLayout badgeTaskIconLayout;
  private LinearLayout badgeTaskLayout;
  private BasicControlLayout.BasicControlEventListener basicControlListener;
  private TextView contentView;
  /**
   * Bound to the looper of the thread that constructs the view, and every countdown tick is posted
   * here.
   */
  private Handler handler = new Handler();
  /**
   * Each tick recomputes the whole seconds left from startTime + delay, so late ticks do not
   * drift. It re-posts itself one second later until nothing is left, then switches the title and
   * icon to the claimable state and stops.
   */
  private Runnable countDownRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      long l = System.currentTimeMillis();
      // Example: startTime + delay - now = 125,400 ms gives 125 s after integer division, shown
      // below as 02:05. A negative remainder is clamped to 0.
      l = Math.max((BadgeTasksLayout.this.startTime + BadgeTasksLayout.this.delay - l) / 1000L, 0L);
      String str;
      if (l > 0L)
      {
        str = String.format("%02d:%02d", new Object[] { Long.valueOf(l / 60L), Long.valueOf(l % 60L) });
        BadgeTasksLayout.this.timeCountDown.setText(str);
        // 0 is View.VISIBLE. The else branch uses 8, View.GONE, so the countdown text gives up its
        // space once it is done.
        BadgeTasksLayout.this.timeCountDown.setVisibility(0);
        BadgeTasksLayout.this.badgeTaskIconLayout.setBackgroundResource(R.drawable.travel_badge_task_icon_time);
        BadgeTasksLayout.this.handler.postDelayed(this, 1000L);
      }
      else
      {
        BadgeTasksLayout.this.titleView.setText("可以领取旅行盾勋章啦~");
        BadgeTasksLayout.this.timeCountDown.setVisibility(8);
        BadgeTasksLayout.this.badgeTaskIconLayout.setBackgroundResource(R.drawable.travel_badge_task_icon_available);
      }
    }
  };
  /**
   * Both stay 0 until startCountDown runs, so isCountingDown reports false before any countdown
   * has started.
   */
  private long startTime;
  private long delay;
  private TextView timeCountDown;
  private TextView titleView;
  
  public BadgeTasksLayout(Context context)
  {
    super(context);
    initView();
  }
  
  public BadgeTasksLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }
  
  public BadgeTasksLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView();
  }
  
  @Override
  public MvpPresenter createPresenter()
  {
    return buildPresenter();
  }
  
  public BadgeTasksContract.Presenter buildPresenter()
  {
    return new TravelPresenter(this.app);
  }
  
  private void initView()
  {
    // buildPresenter passes this app to the presenter, and the click handlers below read it at
    // click time.
    this.app = ((AppContext)getContext().getApplicationContext());
    this.accountManager = this.app.getAccountManager();
    inflate(getContext(), R.layout.room_layout_badge_tasks, this);
    this.badgeIcon = ((ImageView)findViewById(R.id.iv_badge_task));
    this.badgeTaskLayout = ((LinearLayout)findViewById(R.id.badge_task_layout));
    this.badgeTaskIconLayout = ((FrameLayout)findViewById(R.id.badge_task_icon_layout));
    this.timeCountDown = ((TextView)findViewById(R.id.time_count_down));
    this.titleView = ((TextView)findViewById(R.id.title));
    this.contentView = ((TextView)findViewById(R.id.content));
    // Checks run in order: network, then login, then the presenter's task state. While the task
    // has not been fetched, a click only retries the request if the previous one failed. After
    // that, each click toggles the task panel between VISIBLE (0) and INVISIBLE (4).
    this.badgeIcon.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        int i = 0;
        if (!NetworkUtils.isNetworkAvailable(BadgeTasksLayout.this.getContext())) {
          ToastUtils.show(BadgeTasksLayout.this.getContext(), R.string.fail_for_network_error);
        }
        else if (!BadgeTasksLayout.this.app.getAccountManager().isLoggedIn())
        {
          ToastUtils.show(BadgeTasksLayout.this.getContext(), R.string.login_first);
        }
        else if (((BadgeTasksContract.Presenter)BadgeTasksLayout.this.getPresenter()).getTaskState() == TravelPresenter.TaskState.PRE_GETTASK)
        {
          if (((BadgeTasksContract.Presenter)BadgeTasksLayout.this.getPresenter()).isTaskRequestFailed()) {
            ToastUtils.show(BadgeTasksLayout.this.getContext(), R.string.fail_for_network_error);
            ((BadgeTasksContract.Presenter)BadgeTasksLayout.this.getPresenter()).requestTask();
          }
        }
        else
        {
          int j = BadgeTasksLayout.this.badgeTaskLayout.getVisibility();
          view = BadgeTasksLayout.this.badgeTaskLayout;
          if (j == 0) {
            i = 4;
          }
          view.setVisibility(i);
        }
      }
    });
    // A claim is only sent once the countdown has run out, and clicks during it are ignored.
    this.badgeTaskIconLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (!BadgeTasksLayout.this.isCountingDown()) {
          ((BadgeTasksContract.Presenter)BadgeTasksLayout.this.getPresenter()).receiveBadge();
        }
      }
    });
  }
  
  public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener)
  {
    this.basicControlListener = listener;
  }
  
  public void setLocked(boolean lock)
  {
    // INVISIBLE (4) rather than GONE hides the overlay while keeping its space in the parent.
    setVisibility(lock ? 4 : 0);
  }
  
  /**
   * Called by the hosting control layout. On login it fetches the task, but skips the request
   * while a countdown is still running.
   */
  public void onLoginChanged(boolean isLogin)
  {
    if ((isLogin) && (!isCountingDown())) {
      ((BadgeTasksContract.Presenter)getPresenter()).requestTask();
    }
  }
  
  /**
   * Any visibility other than VISIBLE (0) collapses the task panel.
   */
  public void onVisibilityChanged(int visibility)
  {
    if (visibility != 0) {
      this.badgeTaskLayout.setVisibility(4);
    }
  }
  
  @Override
  public void startCountDown(long startTime, long delay)
  {
    this.startTime = startTime;
    this.delay = delay;
    this.badgeIcon.setVisibility(0);
    int i = (int)(delay / 60000L);
    this.titleView.setText("再等等，还没到" + i + "分钟呢~");
    this.contentView.setText("每天连续观看节目" + i + "分钟，可领取侣行盾勋章哦~有效期一天~");
    this.handler.post(this.countDownRunnable);
  }
  
  @Override
  public void onBadgeResult(int errno, String errmsg)
  {
    if (errno == 0)
    {
      ToastUtils.show(getContext(), "勋章领取成功");
      this.accountManager.refreshUserInfo();
      hideBadgeIcon();
    }
    else
    {
      if (!TextUtils.isEmpty(errmsg)) {
        ToastUtils.show(getContext(), errmsg);
      } else {
        ToastUtils.show(getContext(), R.string.fail_for_network_error);
      }
      if (errno == 217) {
        hideBadgeIcon();
      }
    }
  }
  
  @Override
  public void showBadgeIcon()
  {
    this.badgeIcon.setVisibility(0);
    this.badgeTaskLayout.setVisibility(4);
  }
  
  @Override
  public void hideBadgeIcon()
  {
    this.badgeIcon.setVisibility(4);
    this.badgeTaskLayout.setVisibility(4);
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Passing null removes every pending callback, which stops the self-posting countdown once the
    // view is detached.
    this.handler.removeCallbacksAndMessages(null);
  }
  
  private boolean isCountingDown()
  {
    // Compares milliseconds directly, without the whole-second rounding that the countdown display
    // uses.
    return this.startTime + this.delay - System.currentTimeMillis() > 0L;
  }
}
