/*
 * Waits for a PK opponent to answer a challenge. It shows both avatars and, depending on the mode,
 * either a 60-second countdown or a search icon circling on screen. In direct mode initView starts
 * the countdown at once. In random mode it starts the search animation instead, and the countdown
 * only begins when resumeWaiting is called. Each countdown tick updates the dialog text and passes
 * the remaining seconds to the room fragment; when it runs out, the dialog reports failure and
 * clears the fragment's members. cancelChallenge stops both timers, sets the fragment's countdown
 * to 0 and closes the dialog.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * Host与Host之间的PK 等待回应界面
 */
public class PkChallengeWaitingDialog extends BaseDialog implements View.OnClickListener {
    private final String ownAvatarUrl;
    private final String otherAvatarUrl;
    private TextView countDownText;
    private ImageView otherCoverView;
    /**
     * Seconds left to wait. countDownRunnable decrements it once per tick, and both the runnable
     * and resumeWaiting report it to the fragment.
     */
    private int countDown = 60;
    private final RecordRoomFragment roomFragment;
    private ImageView randomSearchIcon;
    /**
     * Chooses between the random-match layout (animated search icon and match text) and the direct
     * layout (plain countdown). It is fixed for the dialog's lifetime.
     */
    private final boolean randomMatch;
    private TextView randomCountDownText;
    private View otherCoverBg;
    /**
     * Only created in random mode, so it stays null for direct challenges; resumeWaiting and
     * cancelChallenge both check for that.
     */
    private ObjectAnimator animator;

    PkChallengeWaitingDialog(Context context, RecordRoomFragment roomFragment, String ownAvatarUrl, String otherAvatarUrl, boolean randomMatch) {
        super(context);
        this.ownAvatarUrl = ownAvatarUrl;
        this.otherAvatarUrl = otherAvatarUrl;
        this.roomFragment = roomFragment;
        this.randomMatch = randomMatch;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_waiting;
    }

    @Override
    protected void initView(View contentView) {
        contentView.findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        ImageView ownCoverView = (ImageView) contentView.findViewById(R.id.iv_dialog_challenge_own_cover);
        otherCoverView = (ImageView) contentView.findViewById(R.id.iv_dialog_challenge_other_cover);
        ImageView titleView = (ImageView) contentView.findViewById(R.id.iv_dialog_challenge_wait_title);
        otherCoverBg = contentView.findViewById(R.id.other_cover_bg);
        randomSearchIcon = (ImageView) contentView.findViewById(R.id.iv_dialog_challenge_random_search);
        countDownText = (TextView) contentView.findViewById(R.id.tv_dialog_challenge_count_down);
        randomCountDownText = (TextView) contentView.findViewById(R.id.tv_dialog_challenge_random_count_down);
        if (randomMatch) {
            titleView.setImageResource(R.drawable.xy_dialog_pk_startup_challenge_random_title);
            randomCountDownText.setText("正在匹配PK对手");
            // Random mode passes -100 to the fragment instead of a seconds count; the real
            // countdown is only reported once resumeWaiting starts it.
            roomFragment.showPkCountDown(-100);
            Path path = new Path();
            // The search path is a circle of radius 16dp centred at (radius, radius), so it fits
            // the square from 0 to 2*radius. The icon follows it through translation, not through
            // layout.
            float radius = PxUtil.dip2px(mContext, 16.0F);
            path.addCircle(radius, radius, radius, Path.Direction.CW);
            final PathMeasure pathMeasure = new PathMeasure(path, true);
            // The animator has no target or property. It only produces values from 0 to 1 each
            // second, repeating forever, and the update listener maps those values onto the
            // circle.
            animator = new ObjectAnimator();
            animator.setFloatValues(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private float startFraction = 5 / 8f;
                private float wrapThreshold = 1 - startFraction;
                private float[] previousPosition;
                private float[] positionBuffer = new float[2];
                private float[] tangentBuffer = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Shifts the cycle so it starts 5/8 of the way round the circle. With
                    // wrapThreshold 3/8, a value of 0.2 becomes 0.825 and 0.5 becomes 0.125, so
                    // each second still covers the whole length exactly once.
                    if (animatedValue <= wrapThreshold) {
                        animatedValue += startFraction;
                    } else {
                        animatedValue -= wrapThreshold;
                    }
                    pathMeasure.getPosTan(pathMeasure.getLength() * animatedValue, positionBuffer, tangentBuffer);
                    // The first point is kept as a fixed reference and never updated. Every later
                    // frame translates the icon by reference minus current point, so the icon
                    // traces a circle of the same radius, mirrored about its start, and is back at
                    // zero offset at the start of each cycle.
                    if (previousPosition == null) {
                        previousPosition = Arrays.copyOf(positionBuffer, positionBuffer.length);
                    } else {
                        randomSearchIcon.setTranslationX(previousPosition[0] - positionBuffer[0]);
                        randomSearchIcon.setTranslationY(previousPosition[1] - positionBuffer[1]);
                    }
                }
            });
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        } else {
            titleView.setImageResource(R.drawable.xy_dialog_pk_startup_challenge_title);
            // Direct challenges start counting at once; the first tick fires after one second and
            // shows 59.
            handler.postDelayed(countDownRunnable, 1000);
        }
        randomSearchIcon.setVisibility(randomMatch ? View.VISIBLE : View.GONE);
        randomCountDownText.setVisibility(randomMatch ? View.VISIBLE : View.GONE);
        countDownText.setVisibility(randomMatch ? View.GONE : View.VISIBLE);
        // The cast expects the application context to implement AppServices; both avatars use the
        // default avatar drawable as their placeholder.
        AppServices app = (AppServices) mContext.getApplicationContext();
        ImageService is = app.getImageService();
        is.loadAvatar(ownCoverView, R.drawable.xy_default_user_avatar, ownAvatarUrl, true);
        is.loadAvatar(otherCoverView, R.drawable.xy_default_user_avatar, otherAvatarUrl, true);
    }

    /**
     * Loads into the view bound in initView, so it only works after the dialog's view has been
     * created.
     */
    public void updateOtherAvatar(String otherAvatar) {
        AppServices app = (AppServices) mContext.getApplicationContext();
        ImageService is = app.getImageService();
        is.loadAvatar(otherCoverView, R.drawable.xy_default_user_avatar, otherAvatar, true);
    }

    /**
     * Moves a random match into the waiting phase. It starts the one-second countdown from the
     * current countDown, reports that count to the fragment, hides the opponent cover background,
     * and stops and hides the search animation.
     */
    public void resumeWaiting() {
        handler.postDelayed(countDownRunnable, 1000);
        if (roomFragment != null) {
            roomFragment.showPkCountDown(countDown);
        }
        otherCoverBg.setVisibility(View.GONE);
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        randomSearchIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_dialog_challenge_abandon) {

        } else if (i == R.id.iv_dialog_close) {
            // Only hides the dialog: the PK button shows it again while the match runs, so the
            // search animation keeps going until resumeWaiting or cancelChallenge.
            dismissDialog();
        }
    }

    /**
     * Created when the dialog is constructed, so ticks run on the looper of the thread that built
     * the dialog.
     */
    private final Handler handler = new Handler();
    /**
     * Text shown by the failure dialog. It starts as the refusal text ("the other side declined
     * your invitation") and is replaced by the no-response text only when the countdown runs out.
     */
    private String failMessage = "对方拒绝了你的邀请";
    /**
     * Runs once per second on the handler and compares the value before decrementing. From 60 it
     * shows 59 and reschedules. When the pre-decrement value is 0 it shows 0, switches failMessage
     * to the timeout text, reports failure and stops rescheduling; the fragment then receives -1
     * as the final count.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            if (countDown-- <= 0) {
                countDownText.setText("0");
                randomCountDownText.setText("匹配成功，正在等待对方接收邀请 0");
                failMessage = "对方不在设备前或者网络环境较差，连接失败";
                showFailure();
                notifyChallengeEnded();
            } else {
                countDownText.setText(String.valueOf(countDown));
                randomCountDownText.setText(String.format("%s %s", "匹配成功，正在等待对方接收邀请", String.valueOf(countDown)) + "s");
                handler.postDelayed(this, 1000);
            }
            if (roomFragment != null) {
                roomFragment.showPkCountDown(countDown);
            }
        }
    };


    /**
     * Removes any pending tick before tearing down the animator and dialog, so no later tick can
     * report a count or a failure after the cancel. onDismissed runs last.
     */
    public void cancelChallenge() {
        handler.removeCallbacks(countDownRunnable);
        if (animator != null) {
            animator.cancel();
        }
        roomFragment.showPkCountDown(0);
        dismissDialog();
        onDismissed();
    }

    /**
     * Empty hook; cancelChallenge is its only caller, so closing with the close button does not
     * reach it.
     */
    protected void onDismissed() {

    }

    /**
     * Hides and clears the fragment's members, then opens the failure dialog with the current
     * failMessage. The dialog is skipped if the fragment is already destroyed.
     */
    public void showFailure() {
        roomFragment.hideLianmaiMembers();
        notifyChallengeEnded();
        if (!roomFragment.isDestroyed()) {
            new ConnectFailDialog(mContext, failMessage).show();
        }
    }

    private void notifyChallengeEnded() {
        if (roomFragment != null) {
            roomFragment.clearMembers();
        }
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        dialogView.setGravity(Gravity.BOTTOM);
        // Docked to the bottom at nearly full screen width. Touches outside the dialog do not
        // close it.
        dialogView.setWidth(Utils.getScreenWidth(mContext) - 28);
        dialogView.setVerticalMargin(0.007f);
        dialogView.setCanceledOnTouchOutside(false);
    }
}
