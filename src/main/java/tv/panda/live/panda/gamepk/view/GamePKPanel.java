/*
 * Shows a running PK between this room and a rival: portraits, names, win streaks, scores on
 * progress bars, a countdown and an auto-PK switch. Data arrive by two routes. show requests a
 * snapshot model for the stream's rid, which is drawn by showPkInfo. EventBus delivers start,
 * update and end messages on the main thread. isFromSelf, set by a snapshot or a start message,
 * decides which of the t/f sides is drawn as own and which as rival. pkType and the auto flag are
 * shared with the linked GamePkView, and one TickTimer runs the countdown.
 */
package tv.panda.live.panda.gamepk.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.biz2.model.gamepk.GamePkModel;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkSettingListener;
import tv.panda.live.panda.gamepk.callback.GamePkSwitchListener;
import tv.panda.live.panda.gamepk.callback.GamePkResultListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.live.panda.gamepk.message.GamePkMessage;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.stream.LiveStreamManager;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.gamepk.GamePkEnd;
import tv.panda.live.wukong.entities.gamepk.GamePkStart;
import tv.panda.live.wukong.entities.gamepk.GamePkUpdate;

/**
 * 游戏PK面板
 */
public class GamePKPanel extends GamePkBaseView implements CompoundButton.OnCheckedChangeListener, GamePkSettingListener, GamePkResultListener, GamePkSwitchListener {

    private LinearLayout timeLayout;
    private TextView endText;

    private TextView minuteText;
    private TextView secondText;
    private TextView rankText;

    private SimpleDraweeView rivalPortrait;
    private SimpleDraweeView ownPortrait;
    private TextView rivalWinText;
    private TextView ownWinText;
    private ImageView rivalWinIcon;
    private ImageView ownWinIcon;
    private ProgressBar rivalProgress;
    private ProgressBar ownProgress;

    private TextView rivalName;
    private TextView ownName;
    private TextView rivalScoreText;
    private TextView ownScoreText;

    private TextView descText;
    private TextView hintText;
    private CheckBox autoPkBox;

    /**
     * True when isFrom is 1. The t-side data then fill the rival widgets and the f-side data fill
     * the own widgets; otherwise the sides are reversed. It must be set by a snapshot or a start
     * message before updates and ends map scores correctly.
     */
    private boolean isFromSelf;
    /**
     * Optional link set by setGamePkView. It supplies pkType and the auto flag and is hidden by
     * the close button; every use checks it for null.
     */
    private GamePkView pkView;
    /**
     * Holds at most one live timer, because startCountDown stops the previous timer before
     * creating a new one.
     */
    private TickTimer countDownTimer;
    /**
     * Only the value 1 shows the auto-PK box and lets auto commands be sent. A positive value from
     * the server wins; otherwise the linked view's value is used.
     */
    private int pkType;

    public GamePKPanel(Context context) {
        super(context);
        init(context);
    }

    public GamePKPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePKPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化view
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // attachToRoot is true, so the returned root is this panel and all lookups search its
        // inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_game_pk_panel, this, true);

        timeLayout = (LinearLayout) root.findViewById(R.id.ll_game_pk_panel_time);
        endText = (TextView) root.findViewById(R.id.tv_game_pk_panel_end);

        minuteText = (TextView) root.findViewById(R.id.tv_game_pk_panel_time_min);
        secondText = (TextView) root.findViewById(R.id.tv_game_pk_panel_time_sec);

        rankText = (TextView) root.findViewById(R.id.tv_game_pk_panel_rank);

        rivalPortrait = (SimpleDraweeView) root.findViewById(R.id.iv_game_pk_panel_rival_portrait);
        ownPortrait = (SimpleDraweeView) root.findViewById(R.id.iv_game_pk_panel_own_portrait);

        rivalWinText = (TextView) root.findViewById(R.id.tv_game_pk_panel_rival_win);
        ownWinText = (TextView) root.findViewById(R.id.tv_game_pk_panel_own_win);

        rivalWinIcon = (ImageView) root.findViewById(R.id.iv_game_pk_panel_rival_win);
        ownWinIcon = (ImageView) root.findViewById(R.id.iv_game_pk_panel_own_win);

        rivalProgress = (ProgressBar) root.findViewById(R.id.pb_game_pk_panel_rival);
        ownProgress = (ProgressBar) root.findViewById(R.id.pb_game_pk_panel_own);

        rivalName = (TextView) root.findViewById(R.id.tv_game_pk_panel_rival_name);
        ownName = (TextView) root.findViewById(R.id.tv_game_pk_panel_own_name);

        rivalScoreText = (TextView) root.findViewById(R.id.tv_game_pk_panel_rival_score);
        ownScoreText = (TextView) root.findViewById(R.id.tv_game_pk_panel_own_score);

        descText = (TextView) root.findViewById(R.id.tv_game_pk_panel_desc);
        hintText = (TextView) root.findViewById(R.id.tv_game_pk_panel_hint);

        autoPkBox = (CheckBox) root.findViewById(R.id.cb_game_pk_panel_auto_pk);
        // Clicks on the box are handled in onClick, which reads the box's already-toggled checked
        // state.
        autoPkBox.setOnClickListener(this);

        root.findViewById(R.id.iv_game_pk_panel_close).setOnClickListener(this);

        // Registers for the three PK message types subscribed below. They are delivered on the
        // main thread, so the handlers may touch views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.cb_game_pk_panel_auto_pk) {
            // Only when pkType is 1: checked sends 1 and unchecked sends 0, with this panel passed
            // as the callback for the reply.
            if (pkType == 1) {
                int auto = 1;
                if (autoPkBox.isChecked()) {
                    auto = 1;
                } else {
                    auto = 0;
                }
                GamePKRequestManager.getInstance().requestAutoCommand(activity, auto, this);
                hintText.setText(context.getString(R.string.pl_libpanda_game_pk_unauto_hint));
            }
        } else if (vid == R.id.iv_game_pk_panel_close) {
            // Closing hides the linked GamePkView, not this panel, and does nothing without a
            // link.
            if (pkView != null) {
                pkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each visibility change is also forwarded to the listener's setBigViewVisibility.
        if (viewBackListener != null) {
            viewBackListener.setBigViewVisibility(visibility);
        }
    }

    /**
     * 自动pk开关被选中
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (pkType == 1) {
            GamePKRequestManager.getInstance().requestAutoCommand(activity, checked ? 1 : 0, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer clears its listener, so ticks no longer reach views once the panel is
        // detached.
        stopCountDown();
    }

    /**
     * 展示面板并请求pk数据
     */
    public void show() {
        setVisibility(View.VISIBLE);
        // The snapshot is requested only for a non-empty rid. activity is cast to LifecycleOwner,
        // so it must implement that interface or the cast throws.
        String rid = LiveStreamManager.getInstance().getStreamInfo().rid;
        if (!TextUtils.isEmpty(rid)) {
            GamePKRequestManager.getInstance().loadGamePkModel((LifecycleOwner) activity, rid, this);
        }
        if (pkView != null) {
            // pkType is taken from the linked view at once; a later snapshot with a positive
            // pkType overrides it.
            pkType = pkView.getPkType();
        }
    }

    public void setGamePkView(GamePkView gamePkView) {
        pkView = gamePkView;
    }

    /**
     * eventBus订阅，对应pk开始的消息
     *
     * @param gamePkStart pk开始消息体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkStart gamePkStart) {
        onPkStart(gamePkStart);
    }

    /**
     * eventBus订阅，对应pk进度更新消息
     *
     * @param gamePkUpdate pk进度更新消息体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkUpdate gamePkUpdate) {
        onPkUpdate(gamePkUpdate);
    }

    /**
     * eventBus订阅，对应pk结束
     *
     * @param gamePkEnd pk结束消息体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkEnd gamePkEnd) {
        onPkEnd(gamePkEnd);
    }

    @Override
    public void onGamePkResult(boolean success, String msg, GamePkModel gamePkModel) {
        // A failed request is ignored, and the panel keeps whatever it already shows.
        if (success) {
            showPkInfo(gamePkModel);
        }
    }

    /**
     * The auto-PK switch request answers here; it is kept or rolled back like a setting.
     */
    @Override
    public void onOpenResult(boolean success, String msg, boolean isForced) {
        settingResult(success, msg, null);
    }

    @Override
    public void onCloseResult(boolean success, String msg, boolean isForced) {
        settingResult(success, msg, null);
    }

    @Override
    public void settingResult(boolean isSuccess, String msg, GamePKSettingModel.Data data) {
        // On success the box's current state is copied to the linked view, keeping the two in
        // step.
        if (isSuccess) {
            if (pkView != null) {
                pkView.setAuto(autoPkBox.isChecked());
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(context, msg);
            }
            //操作失败，回退选择状态
            boolean isChecked = !autoPkBox.isChecked();
            // Example: the user checks the box (now true) and the request fails; the box returns
            // to false and the view is told false.
            autoPkBox.setChecked(isChecked);
            if (pkView != null) {
                pkView.setAuto(isChecked);
            }
        }
    }

    /**
     * 展示pk数据信息
     *
     * @param gamePkModel pk数据模型
     */
    private void showPkInfo(GamePkModel gamePkModel) {
        //如果无数据返回，则隐藏助威界面
        if (gamePkModel != null && gamePkModel.data != null) {
            // Both sides must be present. If either is missing, nothing is drawn and the back
            // listener is not called either.
            if (gamePkModel.data.tInfo != null && gamePkModel.data.fInfo != null) {
                GamePkModel.InfoModel infoModel = gamePkModel.data;
                isFromSelf = infoModel.isFrom == 1;
                // secKill is the maximum of both bars, so a score that reaches it fills a bar
                // completely.
                rivalProgress.setMax(infoModel.secKill);
                ownProgress.setMax(infoModel.secKill);
                int rivalScore = 0;
                int ownScore = 0;

                if (isFromSelf) {
                    GamePkStart.Info rival = convertInfo(infoModel.tInfo);
                    GamePkStart.Info own = convertInfo(infoModel.fInfo);
                    showRivalInfo(rival);
                    showOwnInfo(own);

                    int tScore = 0;
                    int fScore = 0;
                    // A missing or non-numeric score string leaves 0 instead of throwing.
                    try {
                        tScore = Integer.parseInt(infoModel.tInfo.score);
                    } catch (Exception e) {

                    }
                    try {
                        fScore = Integer.parseInt(infoModel.fInfo.score);
                    } catch (Exception e) {

                    }

                    rivalProgress.setProgress(tScore);
                    ownProgress.setProgress(fScore);

                    rivalScore = tScore;
                    ownScore = fScore;
                } else {
                    // Sides are swapped here: the f side is the rival and the t side is own.
                    GamePkStart.Info rival = convertInfo(infoModel.fInfo);
                    GamePkStart.Info own = convertInfo(infoModel.tInfo);
                    showRivalInfo(rival);
                    showOwnInfo(own);

                    int tScore = 0;
                    int fScore = 0;
                    try {
                        tScore = Integer.parseInt(infoModel.tInfo.score);
                    } catch (Exception e) {

                    }
                    try {
                        fScore = Integer.parseInt(infoModel.fInfo.score);
                    } catch (Exception e) {

                    }

                    rivalProgress.setProgress(fScore);
                    ownProgress.setProgress(tScore);


                    rivalScore = fScore;
                    ownScore = tScore;
                }

                // duration is taken as seconds and scaled to milliseconds for the timer; for
                // example, 90 becomes 90000.
                startCountDown(infoModel.duration * 1000);

                // A positive server pkType wins; otherwise the linked view's value is kept as the
                // fallback.
                if (infoModel.pkType > 0) {
                    pkType = infoModel.pkType;
                } else {
                    if (pkView != null) {
                        pkType = pkView.getPkType();
                    }
                }

                // The box is shown only for pkType 1, and its state comes from the linked view, or
                // false without a link.
                autoPkBox.setVisibility(pkType == 1 ? View.VISIBLE : View.GONE);

                boolean auto = false;
                if (pkView != null) {
                    auto = pkView.getAuto();
                }
                autoPkBox.setChecked(auto);

                // The description is filled only when empty, so text already set by a start or end
                // message is kept.
                if (descText.getText() == null || TextUtils.isEmpty(descText.getText().toString())) {
                    descText.setText(String.format(getContext().getString(R.string.pl_libpanda_game_pk_desc), gamePkModel.data.secKill));
                }
                // The same not-lower guard as in onPkUpdate applies, keeping the score text and
                // bar in step.
                if (rivalProgress.getProgress() <= rivalScore) {
                    rivalScoreText.setText(String.format(Locale.getDefault(), "%d分", rivalScore));
                    rivalProgress.setProgress(rivalScore);
                }
                if (ownProgress.getProgress() <= ownScore) {
                    ownScoreText.setText(String.format(Locale.getDefault(), "%d分", ownScore));
                    ownProgress.setProgress(ownScore);
                }
                hintText.setVisibility(GONE);
            }
        } else {
            // With no model or no data, the listener is told to go back, closing this view.
            if (viewBackListener != null) {
                viewBackListener.onViewBack();
            }
        }
    }

    /**
     * Copies a snapshot side into the message type so the show helpers serve both routes. Only win
     * count, room ids, rank, nickname and avatar are copied, and null maps to null.
     */
    private GamePkStart.Info convertInfo(GamePkModel.InfoModel.Info info) {
        GamePkStart.Info info1;
        if (info == null) {
            info1 = null;
        } else {
            info1 = new GamePkStart.Info();
            info1.cwinNum = info.cwinNum;
            info1.roomid = info.roomid;
            info1.rid = info.rid;
            info1.rank = info.rank;
            info1.nickName = info.nickName;
            info1.avatar = info.avatar;
        }
        return info1;
    }

    /**
     * 处理pk开始返回数据
     *
     * @param gamePkStart pk开始信息
     */
    private void onPkStart(GamePkStart gamePkStart) {
        if (gamePkStart == null) {
            return;
        }
        // Set before any update arrives, because onPkUpdate and onPkEnd rely on it to map scores
        // to sides.
        isFromSelf = gamePkStart.isFrom == 1;
        // Holds the rival's nickname for the match message and stays empty if the rival side is
        // missing.
        String nickName = "";
        if (isFromSelf) {
            showRivalInfo(gamePkStart.tInfo);
            showRivalWins(gamePkStart.tInfo);

            showOwnInfo(gamePkStart.fInfo);
            showOwnWins(gamePkStart.fInfo);
            if (gamePkStart.tInfo != null) {
                nickName = gamePkStart.tInfo.nickName;
            }
        } else {
            showRivalInfo(gamePkStart.fInfo);
            showRivalWins(gamePkStart.fInfo);

            showOwnInfo(gamePkStart.tInfo);
            showOwnWins(gamePkStart.tInfo);
            if (gamePkStart.fInfo != null) {
                nickName = gamePkStart.fInfo.nickName;
            }
        }
        // A new PK sets secKill as the maximum, resets both bars to 0, hides the win icons and
        // clears the score texts, so the not-lower guard on scores starts over.
        rivalProgress.setMax(gamePkStart.secKill);
        ownProgress.setMax(gamePkStart.secKill);
        rivalProgress.setProgress(0);
        ownProgress.setProgress(0);
        rivalWinIcon.setVisibility(View.GONE);
        ownWinIcon.setVisibility(View.GONE);
        rivalScoreText.setText("");
        ownScoreText.setText("");
        // A positive message pkType wins; otherwise the linked view's value is used.
        if (gamePkStart.pkType > 0) {
            pkType = gamePkStart.pkType;
        } else {
            if (pkView != null) {
                pkType = pkView.getPkType();
            }
        }
        // The box appears only for pkType 1, and its checked state is copied from the linked view,
        // or false without a link.
        autoPkBox.setVisibility(pkType == 1 ? View.VISIBLE : View.GONE);
        boolean auto = false;
        if (pkView != null) {
            auto = pkView.getAuto();
        }
        autoPkBox.setChecked(auto);
        // The difference is treated as seconds; for example, a start of 1000 and an end of 1300
        // give 300, which becomes a 300000 ms countdown.
        long time = gamePkStart.endTime - gamePkStart.startTime;
        startCountDown(time * 1000);
        // Unlike the snapshot route, the description is always overwritten here.
        descText.setText(String.format(getContext().getString(R.string.pl_libpanda_game_pk_desc), gamePkStart.secKill));
        hintText.setVisibility(GONE);

        // The rival's nickname is formatted into the match text and posted as a GamePkMessage for
        // other subscribers.
        String msg = String.format(getContext().getString(R.string.pl_libpanda_game_pk_auto_match_success), nickName);
        EventBus.getDefault().post(new GamePkMessage(msg));
    }

    private void showRivalInfo(GamePkStart.Info info) {
        if (info == null) {
            return;
        }

        // An empty or null avatar keeps the previous image; otherwise the image is loaded at the
        // 30dp dimension.
        if (!TextUtils.isEmpty(info.avatar) && !TextUtils.equals("", info.avatar)) {
            ImageLoader.getInstance().loadImage(rivalPortrait,
                    R.dimen.pl_libutil_common_dimen_30dp,
                    R.dimen.pl_libutil_common_dimen_30dp,
                    info.avatar);
        }

        // An empty nickname keeps the previous name text.
        if (!TextUtils.isEmpty(info.nickName)) {
            rivalName.setText(info.nickName);
        }
    }

    private void showRivalWins(GamePkStart.Info info) {
        if (info == null) {
            return;
        }
        // The streak text appears only from 3 wins up; for example, 2 hides it and 3 shows it.
        if (info.cwinNum >= 3) {
            rivalWinText.setVisibility(VISIBLE);
            rivalWinText.setText(String.format(getContext().getString(R.string.pl_libpanda_game_pk_win_num), info.cwinNum));
        } else {
            rivalWinText.setVisibility(GONE);
        }
    }

    private void showOwnInfo(GamePkStart.Info info) {
        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.avatar) && !TextUtils.equals("", info.avatar)) {
            ImageLoader.getInstance().loadImage(ownPortrait,
                    R.dimen.pl_libutil_common_dimen_30dp,
                    R.dimen.pl_libutil_common_dimen_30dp,
                    info.avatar);
        }

        if (!TextUtils.isEmpty(info.nickName)) {
            ownName.setText(info.nickName);
        }

        // The rank line is driven only by the own side.
        rankText.setText(String.format(getContext().getString(R.string.pl_libpanda_game_pk_curr_rank), info.rank));
    }

    private void showOwnWins(GamePkStart.Info info) {
        if (info == null) {
            return;
        }
        if (info.cwinNum >= 3) {
            ownWinText.setVisibility(VISIBLE);
            ownWinText.setText(String.format(getContext().getString(R.string.pl_libpanda_game_pk_win_num), info.cwinNum));
        } else {
            ownWinText.setVisibility(GONE);
        }
    }

    /**
     * 处理pk更新返回数据
     *
     * @param gamePkUpdate pk更新信息
     */
    private void onPkUpdate(GamePkUpdate gamePkUpdate) {
        if (gamePkUpdate == null) {
            return;
        }

        // duration is split as seconds into two-digit fields; for example, 125 shows 02:05. Zero
        // or less shows 00:00 and switches to the end text.
        if (gamePkUpdate.duration > 0) {
            timeLayout.setVisibility(VISIBLE);
            endText.setVisibility(GONE);
            int minutes = gamePkUpdate.duration / 60;
            int seconds = gamePkUpdate.duration % 60;

            minuteText.setText(String.format(Locale.getDefault(), "%02d", minutes));
            secondText.setText(String.format(Locale.getDefault(), "%02d", seconds));
        } else {
            minuteText.setText("00");
            secondText.setText("00");
            endText.setVisibility(VISIBLE);
            timeLayout.setVisibility(GONE);
        }

        int tScore = 0;
        int fScore = 0;
        // Scores arrive as strings, and any value that cannot be parsed counts as 0.
        try {
            tScore = Integer.parseInt(gamePkUpdate.toScore);
        } catch (Exception e) {

        }
        try {
            fScore = Integer.parseInt(gamePkUpdate.fromScore);
        } catch (Exception e) {

        }
        int rivalScore = 0;
        int ownScore = 0;
        // The side mapping uses isFromSelf from the last snapshot or start message.
        if (isFromSelf) {
            rivalScore = tScore;
            ownScore = fScore;
        } else {
            rivalScore = fScore;
            ownScore = tScore;
        }
        // A score lower than the bar's current progress is ignored, so the display never goes down
        // within a PK; for example, with progress 40 a score of 35 leaves 40 shown.
        if (rivalProgress.getProgress() <= rivalScore) {
            rivalScoreText.setText(String.format(Locale.getDefault(), "%d分", rivalScore));
            rivalProgress.setProgress(rivalScore);
        }
        if (ownProgress.getProgress() <= ownScore) {
            ownScoreText.setText(String.format(Locale.getDefault(), "%d分", ownScore));
            ownProgress.setProgress(ownScore);
        }
    }

    /**
     * 处理pk结束返回数据
     *
     * @param gamePkEnd pk结束信息
     */
    private void onPkEnd(GamePkEnd gamePkEnd) {
        if (gamePkEnd == null) {
            return;
        }
        timeLayout.setVisibility(GONE);
        endText.setVisibility(VISIBLE);

        int rank = 0;
        int rivalScore = 0;
        int ownScore = 0;
        int rivalStat = 0;
        int ownStat = 0;
        String desc;
        // The rank and the description follow the own side, picked by isFromSelf like the scores.
        if (isFromSelf) {
            rank = gamePkEnd.fRank;
            rivalScore = gamePkEnd.toScore;
            ownScore = gamePkEnd.fromScore;
            rivalStat = gamePkEnd.toStat;
            ownStat = gamePkEnd.fromStat;
            desc = gamePkEnd.fDesc;
        } else {
            rank = gamePkEnd.tRank;
            rivalScore = gamePkEnd.fromScore;
            ownScore = gamePkEnd.toScore;
            rivalStat = gamePkEnd.fromStat;
            ownStat = gamePkEnd.toStat;
            desc = gamePkEnd.tDesc;
        }


        rankText.setText(String.format(getContext().getString(R.string.pl_libpanda_game_pk_curr_rank), rank));

        // The final scores pass through the same not-lower guard as updates.
        if (rivalProgress.getProgress() <= rivalScore) {
            rivalScoreText.setText(String.format(Locale.getDefault(), "%d分", rivalScore));
            rivalProgress.setProgress(rivalScore);
        }

        if (ownProgress.getProgress() <= ownScore) {
            ownScoreText.setText(String.format(Locale.getDefault(), "%d分", ownScore));
            ownProgress.setProgress(ownScore);
        }

        // A stat of 1 and a stat of 3 each show their own icon; any other value hides it.
        if (rivalStat == 1) {
            rivalWinIcon.setVisibility(VISIBLE);
            rivalWinIcon.setImageResource(R.drawable.pl_libpanda_ic_game_pk_win);
        } else if (rivalStat == 3) {
            rivalWinIcon.setVisibility(VISIBLE);
            rivalWinIcon.setImageResource(R.drawable.pl_libpanda_ic_game_pk_seckill);
        } else {
            rivalWinIcon.setVisibility(GONE);
        }

        if (ownStat == 1) {
            ownWinIcon.setVisibility(VISIBLE);
            ownWinIcon.setImageResource(R.drawable.pl_libpanda_ic_game_pk_win);
        } else if (ownStat == 3) {
            ownWinIcon.setVisibility(VISIBLE);
            ownWinIcon.setImageResource(R.drawable.pl_libpanda_ic_game_pk_seckill);
        } else {
            ownWinIcon.setVisibility(GONE);
        }

        descText.setText(desc);

        // The end description is also posted as a GamePkMessage for other subscribers.
        EventBus.getDefault().post(new GamePkMessage(desc));

        // Shows the hint for the next match before the timer is stopped below.
        updateHint();

        endText.setVisibility(VISIBLE);
        timeLayout.setVisibility(GONE);
        // The countdown ends at once, even if the timer still had time left.
        stopCountDown();
    }

    /**
     * Picks the auto hint only when auto is on and pkType is 1, and then also posts that hint as a
     * message. When auto is off, the box is hidden after the PK ends.
     */
    private void updateHint() {
        boolean auto = false;
        if (pkView != null) {
            auto = pkView.getAuto();
        }
        hintText.setVisibility(VISIBLE);
        hintText.setText(auto && pkType == 1 ? R.string.pl_libpanda_game_pk_auto_hint : R.string.pl_libpanda_game_pk_unauto_hint);
        if (!auto) {
            autoPkBox.setVisibility(GONE);
        }
        if (auto && pkType == 1) {
            EventBus.getDefault().post(new GamePkMessage(context.getString(R.string.pl_libpanda_game_pk_auto_hint)));
        }
    }

    /**
     * pk开始后，设置倒计时
     *
     * @param time 剩余时间
     */
    private void startCountDown(long time) {
        // A time of zero or less starts nothing and leaves any running timer untouched.
        if (time > 0) {
            stopCountDown();
            countDownTimer = new TickTimer();
            countDownTimer.setTotalTime(time);
            countDownTimer.setIntervalTime(1000L);
            countDownTimer.start();
            countDownTimer.setListener(new TickTimer.TickListener() {
                @Override
                public void onFinish() {
                    // Dropping the timer here lets the next start create a fresh one.
                    stopCountDown();
                    timeLayout.setVisibility(GONE);
                    endText.setVisibility(VISIBLE);
                }

                @Override
                public void onTick(long remain) {
                    if (remain > 0) {
                        // remain is in milliseconds and is cut to whole seconds; for example,
                        // 65400 becomes 65, shown as 01:05.
                        int time = (int) (remain / 1000);
                        timeLayout.setVisibility(VISIBLE);
                        endText.setVisibility(GONE);

                        int minutes = time / 60;
                        int seconds = time % 60;

                        minuteText.setText(String.format(Locale.getDefault(), "%02d", minutes));
                        secondText.setText(String.format(Locale.getDefault(), "%02d", seconds));
                    } else {
                        minuteText.setText("00");
                        secondText.setText("00");
                        endText.setVisibility(VISIBLE);
                        timeLayout.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * 停止倒计时器
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            // The listener is cleared before stopping, so no further callback can touch views.
            countDownTimer.setListener(null);
            countDownTimer.stop();
            countDownTimer = null;
        }
    }
}
