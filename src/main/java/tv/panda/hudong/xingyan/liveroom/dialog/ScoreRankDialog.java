/*
 * Shows the score rankings as a full-screen dialog with three tabs (day, week and total), each a
 * page of a three-page ViewPager built in the constructor. The radio buttons and page swipes keep
 * each other in step, and whichever side starts a change asks the adapter to refresh the page it
 * moves to. show registers this object on the event bus and announces the dialog as visible. The
 * dismiss listener set in createDialog unregisters it and announces it hidden. While registered, a
 * live-status event with status 2 for this room's xid, or a ScoreRankDismissEvent, closes the
 * dialog.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.LiveStatusChangeEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDialogVisibleEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDismissEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.ScoreRankPagerAdapter;
import tv.panda.videoliveplatform.AppServices;

/**
 * 分数排行榜 Dialog
 */

public class ScoreRankDialog implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private AppServices app;
    /**
     * Room id used both to tag the visibility events and to match live-status events.
     */
    private String xid;
    private String hostId;
    private DialogView dialogView;
    private RadioButton dayRadio, weekRadio, totalRadio;
    private ViewPager viewPager;
    private ScoreRankPagerAdapter pagerAdapter;
    /**
     * Passed only to the pager adapter.
     */
    private boolean isHostRoom;
    // 排行榜页面切换监听器
    private ScoreRankPageListener pageListener = new ScoreRankPageListener();

    public ScoreRankDialog(Context context, AppServices app, String xid, String hostId, boolean isHostRoom) {
        this.context = context;
        this.app = app;
        this.xid = xid;
        this.hostId = hostId;
        this.isHostRoom = isHostRoom;
        createDialog();
    }

    private void createDialog() {
        // Only the constructor calls this, so the view is built once per instance.
        if (dialogView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.xy_score_rank, null);
            bindViews(view);
            dialogView = new DialogView(context, view);
            dialogView.setFullScreen(true);

            // Cleanup lives in this listener rather than in dismiss, so the close button, outside
            // taps and both event handlers, which all call dismissDialog, reach notifyDismissed.
            dialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    notifyDismissed();
                }
            });

            // 点击外部时dismiss
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismissDialog();
                }
            });
        }
    }

    private void bindViews(View view) {
        dayRadio = (RadioButton) view.findViewById(R.id.rank_day_rb);
        weekRadio = (RadioButton) view.findViewById(R.id.rank_week_rb);
        totalRadio = (RadioButton) view.findViewById(R.id.rank_total_rb);
        dayRadio.setOnCheckedChangeListener(this);
        weekRadio.setOnCheckedChangeListener(this);
        totalRadio.setOnCheckedChangeListener(this);

        // 关闭按钮
        view.findViewById(R.id.xy_score_rank_close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismissDialog();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.vpr_score_rank);
        // The adapter receives the app services, host id and room type, but not the xid.
        pagerAdapter = new ScoreRankPagerAdapter(app, hostId, isHostRoom);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);
        // A limit of 2 keeps all three pages alive whichever tab is showing, so switching tabs
        // does not rebuild pages.
        viewPager.setOffscreenPageLimit(2);
        // Checked after the adapter and page listener are attached. The pager already sits on page
        // 0, so this only bolds the day label and triggers no refresh.
        dayRadio.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for both the unchecked button and the newly checked one, so all three typefaces are
        // restyled from their current state on each change. Only the checked call moves the pager.
        dayRadio.setTypeface(null, dayRadio.isChecked() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        weekRadio.setTypeface(null, weekRadio.isChecked() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        totalRadio.setTypeface(null, totalRadio.isChecked() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        if (isChecked) {
            int id = buttonView.getId();
            // Comparing with the current page stops a loop. After a tap, setCurrentItem fires
            // onPageSelected, which finds the radio already checked. After a swipe to page 1,
            // onPageSelected checks the week radio and this method sees position 1 already
            // current, so the adapter refreshes only once.
            int currentPosition = viewPager.getCurrentItem();
            if (id == R.id.rank_day_rb) {
                if (currentPosition != 0) {
                    viewPager.setCurrentItem(0);
                    if (pagerAdapter != null) {
                        pagerAdapter.refreshPage(0);
                    }
                }
            } else if (id == R.id.rank_week_rb) {
                if (currentPosition != 1) {
                    viewPager.setCurrentItem(1);
                    if (pagerAdapter != null) {
                        pagerAdapter.refreshPage(1);
                    }
                }
            } else if (id == R.id.rank_total_rb) {
                if (currentPosition != 2) {
                    viewPager.setCurrentItem(2);
                    if (pagerAdapter != null) {
                        pagerAdapter.refreshPage(2);
                    }
                }
            }
        }
    }

    /**
     * 显示
     */
    public DialogView show() {
        // Guarded, so calling show twice registers only once; notifyDismissed undoes the
        // registration.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this); //register eventBus
        }
        if (dialogView != null) {
            dialogView.showDialog();
        }

        // Each show starts on the day tab. If another tab was left selected, onPageSelected checks
        // the day radio and refreshes page 0.
        viewPager.setCurrentItem(0);

        // Visibility is posted as 1 here and as 0 in notifyDismissed, each paired with the true or
        // false ScoreRank event.
        XYEventBus.getEventBus().post(new DialogVisibleChangeEvent(xid, 1));
        XYEventBus.getEventBus().post(new ScoreRankDialogVisibleEvent(xid, true));
        return dialogView;
    }

    /**
     * 消失
     */
    public void dismiss() {
        if (dialogView != null) {
            dialogView.dismissDialog();
        }
    }

    private void notifyDismissed() {
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this); //unregister eventBus
        }
        XYEventBus.getEventBus().post(new DialogVisibleChangeEvent(xid, 0));
        XYEventBus.getEventBus().post(new ScoreRankDialogVisibleEvent(xid, false));
    }

    /**
     * Closes the dialog only for a status-2 event about this dialog's room; events for other rooms
     * or other statuses are ignored.
     */
    public void onEventMainThread(LiveStatusChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.xid) && event.xid.equals(xid) && event.status == 2) {
            if (dialogView != null) {
                dialogView.dismissDialog();
            }
        }
    }

    /**
     * Closes on any ScoreRankDismissEvent, whatever room it concerns.
     */
    public void onEventMainThread(ScoreRankDismissEvent event) {
        if (dialogView != null) {
            dialogView.dismissDialog();
        }
    }

    /**
     * Keeps the radio buttons in step with swipes. Positions outside 0 to 2 match no case and
     * change nothing.
     */
    private class ScoreRankPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Checking first skips the refresh when a tap already moved the pager here,
                    // because the tap's handler has refreshed the page.
                    if (!dayRadio.isChecked()) {
                        dayRadio.setChecked(true);
                        if (pagerAdapter != null) {
                            pagerAdapter.refreshPage(position);
                        }
                    }
                    break;
                case 1:
                    if (!weekRadio.isChecked()) {
                        weekRadio.setChecked(true);
                        if (pagerAdapter != null) {
                            pagerAdapter.refreshPage(position);
                        }
                    }
                    break;
                case 2:
                    if (!totalRadio.isChecked()) {
                        totalRadio.setChecked(true);
                        if (pagerAdapter != null) {
                            pagerAdapter.refreshPage(position);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
