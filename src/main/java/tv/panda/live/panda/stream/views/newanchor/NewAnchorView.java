/*
 * Shows newcomer-streamer missions one at a time in an overlay, looking each mission up by key in
 * NewAnchorTaskRepository. The missions list acts as a queue. prepareMissions, showPendingMission,
 * completeMission and EventBus NewAnchorEvents append to it, and showNext pops the head, may push
 * a follow-up from that mission's nextKey chain, and binds it to the views. Status "2" is treated
 * as completed and "1" as still to do. A skip time saved in SettingPrefs and checked by isExpired
 * holds back prepareMissions, showPendingMission and the skip button, and a chain of
 * CountDownTimers reports live-time milestones while the view is attached.
 */
package tv.panda.live.panda.stream.views.newanchor;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.stream.LiveStreamManager;
import tv.panda.live.biz2.model.newanchor.NewAnchorModel;
import tv.panda.live.biz2.model.newanchor.PrizeModel;
import tv.panda.live.biz2.newanchor.NewAnchorTaskRepository;
import tv.panda.live.gson.GsonUtils2;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ViewUtil;
import tv.panda.live.wukong.entities.NewAnchorEvent;

public class NewAnchorView extends FrameLayout implements View.OnClickListener, ItemEnabledCheck {
    /**
     * Queue of missions to show, with the head at index 0. Entries are either the repository's own
     * objects or clones of them, so setting a field on a non-cloned entry changes the repository
     * too.
     */
    private List<NewAnchorModel> missions = new ArrayList<>();
    private LinearLayout numberLayout;
    private View nextButton;
    private LinearLayout nextLayout;
    private View finishButton;
    private View skipButton;
    private AppCompatTextView title;
    private AppCompatTextView desc;
    private AppCompatTextView reward;
    private AppCompatTextView tips;
    private SimpleDraweeView giftIcon;
    private CountDownTimer liveTimeTimer;
    private LifecycleOwner lifecycleOwner;
    /**
     * While true, events whose succKey is neither set_title nor set_announcement are dropped, and
     * bindModel may show the skip button for event missions.
     */
    private boolean prepareMode = false;

    public NewAnchorView(Context context) {
        super(context);
        initViews();
    }

    public NewAnchorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setPrepareMode(boolean prepareMode) {
        this.prepareMode = prepareMode;
        // Turning the mode on queues the pre-live missions at once; turning it off only changes
        // how later events and bindings behave.
        if (prepareMode) {
            prepareMissions();
        }
    }

    void initViews() {
        // INVISIBLE still counts as not VISIBLE, so the visibility checks in onEventMainThread and
        // completeMission treat a new view as hidden.
        setVisibility(INVISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_new_anchor_view_layout, this, true);
        title = (AppCompatTextView) findViewById(R.id.dialog_title);
        desc = (AppCompatTextView) findViewById(R.id.dialog_desc);
        tips = (AppCompatTextView) findViewById(R.id.dialog_tips);
        reward = (AppCompatTextView) findViewById(R.id.dialog_reward);
        numberLayout = (LinearLayout) findViewById(R.id.dialog_number_layout);
        nextLayout = (LinearLayout) findViewById(R.id.next_layout);
        giftIcon = (SimpleDraweeView) findViewById(R.id.dialog_gift_icon);
        nextButton = findViewById(R.id.dialog_btn_next);
        finishButton = findViewById(R.id.dialog_btn_finish);
        skipButton = findViewById(R.id.dialog_btn_skip);

        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        findViewById(R.id.btn_close).setOnClickListener(this);
        // An empty listener consumes taps on the dialog body so they do not fall through to the
        // root.
        findViewById(R.id.dialog_content_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // lifecycleOwner is set only when the context is a LifecycleOwner. Otherwise it stays null when passed
        // to updateTask.
        if (getContext() instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) getContext();
        }
        // The root consumes taps as well, so the overlay blocks the views beneath it even outside
        // the dialog body.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 启动倒计时业务
     */
    public void scheduleLiveTimeMission() {
        // The chain starts only while livetime_30 is still in status 1, and its first timer runs
        // ten minutes; startTimer continues from there.
        NewAnchorModel model = findModel("livetime_30");
        if (model != null && TextUtils.equals(model.status, "1")) {
            startTimer(10 * 60 * 1000);
        }
    }

    public void refresh() {
        showPendingMission();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while attached; detaching unregisters the subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Cancelling here keeps a pending onFinish from reporting a milestone or starting the next
        // timer after detachment.
        cancelTimer();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dialog_btn_next) {
            showNext();
        } else if (id == R.id.dialog_btn_finish) {
            dismissOrShowNext();
        } else if (id == R.id.btn_close) {
            clearAndHide();
        } else if (id == R.id.dialog_btn_skip) {
            // hide the missions for one week
            SettingPrefs.setAnchorSkipTime((int) (System.currentTimeMillis() / 1000) + 7 * 24 * 3600);
            // The saved value is in epoch seconds, for example now plus 604800; until that time
            // passes, isExpired stays false.
            clearAndHide();
        }
    }

    public void clearAndHide() {
        // The queue is emptied first, so a later showNext has nothing left over from this session
        // to resume.
        missions.clear();
        hideMissions();
    }

    public void dismissOrShowNext() {
        if (missions.isEmpty()) {
            hideMissions();
        } else {
            showNext();
        }
    }

    /**
     * Runs on the main thread for each NewAnchorEvent. A completed key queues a clone marked
     * status 2 with a congratulation text and reports the key with the stream's rid. A next key
     * queues a clone of that mission as it stands. fromSocket stops showNext from following either
     * clone's nextKey chain. Any exception inside is caught, and missions queued before it stay
     * queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewAnchorEvent event) {
        if (prepareMode) {
            if (!(TextUtils.equals(event.succKey, "set_title")
                    || TextUtils.equals(event.succKey, "set_announcement"))) {
                return;
            }
        }
        try {
            if (!TextUtils.isEmpty(event.succKey)) {
                NewAnchorModel model = findModel(event.succKey);
                if (model != null) {
                    // Cloning leaves the repository's own object unchanged, so only the queued
                    // copy is marked completed.
                    final NewAnchorModel cloneModel = (NewAnchorModel) model.clone();
                    cloneModel.status = "2";
                    cloneModel.desc = String.format("恭喜完成\u201C%s\u201D，领取奖励啦~", model.name);
                    cloneModel.fromSocket = true;
                    addMission(cloneModel);
                }
                StatisticsReporter.report(StatisticsReporter.EVENT_NEW_ANCHOR_TASK,
                        event.succKey,
                        LiveStreamManager.getInstance().getStreamInfo().rid);
            }
            if (!TextUtils.isEmpty(event.nextKey)) {
                final NewAnchorModel model = findModel(event.nextKey);
                if (model != null) {
                    final NewAnchorModel cloneModel = (NewAnchorModel) model.clone();
                    if (TextUtils.equals(model.status, "2")) {
                        cloneModel.desc = String.format("恭喜完成\u201C%s\u201D，领取奖励啦~", model.name);
                    }
                    cloneModel.fromSocket = true;
                    addMission(cloneModel);
                }
            }
            // If a mission is already on screen, the new ones wait in the queue until next or
            // finish is pressed.
            if (getVisibility() != VISIBLE) {
                dismissOrShowNext();
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Pops the head and, when that mission has fromSocket false and a nextKey, puts the next
     * eligible mission from its chain at the front before binding. bindModel therefore sees the
     * follow-up in the queue and shows the next button. With an empty queue, visibility is left
     * unchanged.
     */
    private void showNext() {
        if (missions.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        NewAnchorModel model = missions.get(0);
        missions.remove(0);
        // For example, showing A whose nextKey is B, where B is status 2 and B.nextKey is C in
        // status 1, puts C first in the queue.
        if (!TextUtils.isEmpty(model.nextKey) && !model.fromSocket) {
            NewAnchorModel nextModel = findNextModel(model.nextKey);
            if (nextModel != null) {
                missions.add(0, nextModel);
            }
        }
        bindModel(model);
    }

    private void hideMissions() {
        setVisibility(GONE);
    }

    public void addMission(NewAnchorModel model) {
        missions.add(model);
    }

    private NewAnchorModel findModel(String key) {
        // Linear scan that returns the first repository entry whose key matches, or null when none
        // does.
        for (NewAnchorModel newAnchorModel : NewAnchorTaskRepository.getInstance().getAnchors()) {
            if (TextUtils.equals(newAnchorModel.key, key)) {
                return newAnchorModel;
            }
        }
        return null;
    }

    /**
     * 沿 nextKey 查找第一个未完成且不属于开播前任务的任务
     */
    private NewAnchorModel findNextModel(String key) {
        // Recursion walks down the chain past every mission not in status 1 and every pre-live
        // mission, and returns null once a key is not found in the repository.
        NewAnchorModel m = findModel(key);
        if (m != null) {
            if (TextUtils.equals(m.status, "1")) {
                if (TextUtils.equals(m.key, "livetime_10")
                        || TextUtils.equals(m.key, "set_announcement")
                        || TextUtils.equals(m.key, "set_title")) {
                    return findNextModel(m.nextKey);
                } else {
                    return m;
                }
            } else {
                return findNextModel(m.nextKey);
            }
        }
        return null;
    }

    private void bindModel(NewAnchorModel model) {
        desc.setText(model.desc);

        // The gift icon is loaded as a 33dp square, and only the first prize is shown.
        final int w = ViewUtil.dip2px(getContext(), 33.0F);
        if (!model.prizeList.isEmpty()) {
            reward.setVisibility(VISIBLE);
            numberLayout.setVisibility(VISIBLE);
            PrizeModel prize = model.prizeList.get(0);
            ImageLoader.getInstance().loadImage(giftIcon, w, w, prize.prizeImg);
            // The digit row is rebuilt only for a numeric prize count.
            if (GsonUtils2.isNumeric(prize.prizeNum)) {
                showPrizeNumber(prize.prizeNum);
            }
        } else {
            reward.setVisibility(GONE);
            numberLayout.setVisibility(GONE);
        }

        nextButton.setVisibility(missions.isEmpty() ? GONE : VISIBLE);
        nextLayout.setVisibility(missions.isEmpty() ? GONE : VISIBLE);

        if (TextUtils.equals("2", model.status)) {
            skipButton.setVisibility(GONE);
            tips.setVisibility(VISIBLE);
            title.setText("任务达成");
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pl_libpanda_anchor_dialog_cion, 0, 0, 0);
        } else {
            tips.setVisibility(GONE);
            // Skip visibility is set only for missions not marked fromLocal that either have
            // fromSocket false or arrive in prepare mode, and it is shown only when isExpired is
            // true; otherwise the button keeps its earlier state.
            if ((!model.fromSocket || prepareMode) && !model.fromLocal) {
                boolean canShowSkip = isExpired();
                skipButton.setVisibility(canShowSkip ? VISIBLE : GONE);
            }
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            title.setText("做任务啦");
        }
        // With nothing queued after this mission, finish replaces next, and a status 1 mission
        // shows finish, which calls dismissOrShowNext.
        if (missions.isEmpty()) {
            nextButton.setVisibility(GONE);
            nextLayout.setVisibility(GONE);
            if (TextUtils.equals(model.status, "1")) {
                finishButton.setVisibility(VISIBLE);
            }
        } else {
            finishButton.setVisibility(GONE);
        }
    }

    private void showPrizeNumber(String num) {
        // keep the first two children, replace the digit images after them
        final int count = numberLayout.getChildCount();
        if (count > 2) {
            numberLayout.removeViews(2, count - 2);
        }
        // Each character becomes a digit drawable named by its value. For example, "12" appends
        // pl_libpanda_numer_1 and then pl_libpanda_numer_2, and a digit with no such drawable gets
        // identifier 0 and is skipped.
        int length = num.length();
        for (int i = 0; i < length; i++) {
            Character c = num.charAt(i);
            int digit = DigitUtils.toInt(String.valueOf(c));
            int identifier = getResources().getIdentifier(
                    String.format("pl_libpanda_numer_%d", digit),
                    "drawable",
                    getContext().getPackageName());
            if (identifier != 0) {
                ImageView img = new ImageView(getContext());
                img.setImageResource(identifier);
                numberLayout.addView(img);
            }
        }
    }

    private void cancelTimer() {
        if (liveTimeTimer != null) {
            liveTimeTimer.cancel();
            liveTimeTimer = null;
        }
    }

    private void startTimer(final int times) {
        // Cancelling first keeps at most one timer alive, so calling scheduleLiveTimeMission again
        // restarts the chain at ten minutes.
        cancelTimer();
        // times is both this timer's length in milliseconds and the milestone it reports. 600000
        // reports livetime_10 and starts 1200000, which reports livetime_20 and starts 1800000,
        // which reports livetime_30; the next value, 2400000, is over the 30-minute cap, so the
        // chain stops. onTick does nothing.
        liveTimeTimer = new CountDownTimer(times, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                final String key = liveTimeKey(times);
                NewAnchorTaskRepository.getInstance().updateTask(lifecycleOwner, key);
                final int t = times + 10 * 60 * 1000;
                if (t <= 30 * 60 * 1000) {
                    startTimer(t);
                }
            }
        }.start();

    }

    /**
     * Any duration other than 10 or 20 minutes maps to livetime_30.
     */
    private String liveTimeKey(int times) {
        return times == 10 * 60 * 1000
                ? "livetime_10"
                : times == 20 * 60 * 1000
                ? "livetime_20"
                : "livetime_30";
    }

    /**
     * Queues the pre-live missions still in status 1, in the order set_title, set_announcement,
     * livetime_10, then shows the first. Nothing changes while a skip is active or the repository
     * is empty; otherwise the existing queue is cleared and the prepare tip flag is turned off.
     */
    private void prepareMissions() {
        final boolean can = isExpired();
        if (!can || NewAnchorTaskRepository.getInstance().getAnchors().isEmpty()) {
            return;
        }
        missions.clear();
        SettingPrefs.setFirstShowAnchorPrepareMissionTip(false);

        NewAnchorModel settingTitleMission = findModel("set_title");
        if (settingTitleMission != null) {
            // fromSocket is set on the shared repository object even when the mission is not
            // queued, so showNext later skips its nextKey chain.
            settingTitleMission.fromSocket = true;
            if (TextUtils.equals(settingTitleMission.status, "1")) {
                addMission(settingTitleMission);
            }
        }

        NewAnchorModel settingNoticeMission =
                findModel("set_announcement");
        if (settingNoticeMission != null) {
            settingNoticeMission.fromSocket = true;
            if (TextUtils.equals(settingNoticeMission.status, "1")) {
                addMission(settingNoticeMission);
            }
        }

        NewAnchorModel liveTimeMission = findModel("livetime_10");
        if (liveTimeMission != null) {
            liveTimeMission.fromSocket = true;
            if (TextUtils.equals(liveTimeMission.status, "1")) {
                addMission(liveTimeMission);
            }
        }

        dismissOrShowNext();
    }

    /**
     * Queues the first status 1 mission that is not one of the three pre-live ones and shows the
     * queue head, which may be an earlier mission if the queue was not empty. At most one mission
     * is added per call.
     */
    public void showPendingMission() {
        final boolean can = isExpired();
        if (!can) {
            return;
        }
        SettingPrefs.setFirstShowAnchorMissionTip(false);
        for (NewAnchorModel m : NewAnchorTaskRepository.getInstance().getAnchors()) {
            if (TextUtils.equals(m.key, "livetime_10")
                    || TextUtils.equals(m.key, "set_announcement")
                    || TextUtils.equals(m.key, "set_title")) {
                continue;
            }
            if (TextUtils.equals(m.status, "1")) {
                addMission(m);
                showNext();
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean enabled = getVisibility() == VISIBLE;
        if (enabled) {
            // Back drops the whole queue, not just the mission on screen.
            clearAndHide();
        }
        return enabled;
    }

    private boolean isExpired() {
        int expiresTime = SettingPrefs.getAnchorSkipTime();
        int cTime = (int) (System.currentTimeMillis() / 1000);
        // Times are epoch seconds, and a stored value of 0 or less counts as no skip. For example,
        // a skip saved at 1000 ends at 605800, and isExpired is true from that second on.
        return expiresTime <= 0 || expiresTime <= cTime;
    }

    public boolean isCompleted(String key) {
        NewAnchorModel model = findModel(key);
        return model != null && TextUtils.equals(model.status, "2");
    }

    /**
     * Marks the repository's own object completed instead of a clone, so isCompleted and later
     * lookups see status 2, and fromLocal keeps bindModel from touching the skip button.
     * Completing set_title also queues set_announcement and livetime_10 if they are pending,
     * marked fromLocal. Completing set_announcement queues a pending livetime_10 without that
     * mark. The first mission is shown only when nothing is on screen, and exceptions are caught.
     */
    public void completeMission(String key) {
        try {
            NewAnchorModel model = findModel(key);
            if (model != null) {
                model.status = "2";
                model.desc = String.format("恭喜完成\u201C%s\u201D，领取奖励啦~", model.name);
                model.fromSocket = true;
                model.fromLocal = true;
                addMission(model);
                if (TextUtils.equals("set_title", key)) {
                    NewAnchorModel annModel = findModel("set_announcement");
                    NewAnchorModel timeModel = findModel("livetime_10");
                    if (annModel != null && TextUtils.equals(annModel.status, "1")) {
                        annModel.fromLocal = true;
                        addMission(annModel);
                    }
                    if (timeModel != null && TextUtils.equals(timeModel.status, "1")) {
                        timeModel.fromLocal = true;
                        addMission(timeModel);
                    }
                } else if (TextUtils.equals("set_announcement", key)) {
                    NewAnchorModel timeModel = findModel("livetime_10");
                    if (timeModel != null && TextUtils.equals(timeModel.status, "1")) {
                        addMission(timeModel);
                    }
                }
                if (getVisibility() != VISIBLE) {
                    showNext();
                }
            }
        } catch (Exception ignored) {
        }
    }

}
