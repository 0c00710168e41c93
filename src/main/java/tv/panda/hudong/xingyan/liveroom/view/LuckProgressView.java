/*
 * Runs one stage of the luck pack countdown and shows the pack sender's avatar, name and combo
 * count. startProgress picks a start number for the stage and drives a linear scroller over 40
 * seconds. computeScroll reads the scroller on each frame and writes the remaining seconds to the
 * countdown text. When the scroll ends, it clears running and reports the stage to the listener
 * once. setData binds a pack and animates the combo number from the last combo shown.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.numbers.NumberBitmapCache;
import tv.panda.imagelib.ImageHelper;

public class LuckProgressView extends RelativeLayout {
    private ImageView avatar;
    private TextView countdownText;
    private TextView messageText;
    private TextView nicknameText;
    private ComboNumView comboNumView;

    /**
     * Combo shown by the previous bind, used as the starting point of the next combo scroll.
     */
    private int lastCombo;
    private ScrollerCompat scroller;
    /**
     * True from startProgress until the scroll ends or cancel runs; callers read it to tell
     * whether the pack can be opened yet.
     */
    private boolean running;
    /**
     * Current stage, from 0 to 2; it is kept after the countdown ends.
     */
    private int index;
    private OnLuckProgressListener listener;
    private RoomTempStatusInfo.Luckpack luckpackData;

    public LuckProgressView(Context context) {
        this(context, null);
    }

    public LuckProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public void setData(RoomTempStatusInfo.Luckpack data) {
        luckpackData = data;
        bindData();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.xy_layout_luck_pack_progress, this);
        avatar = (ImageView) rootView.findViewById(R.id.img_avatar);
        countdownText = (TextView) rootView.findViewById(R.id.txt_countdown);
        nicknameText = (TextView) rootView.findViewById(R.id.txt_nickname);
        messageText = (TextView) rootView.findViewById(R.id.txt_message);
        comboNumView = (ComboNumView) rootView.findViewById(R.id.cnv_combo);

        scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
    }

    public void startProgress(int index) {
        // An out-of-range stage is ignored and leaves the previous stage and running state
        // unchanged.
        if (index > 2 || index < 0) {
            return;
        }
        this.index = index;
        int startX = 0;
        // Start values step down by 40: stage 0 shows 120s to 80s, stage 1 shows 80s to 40s, and
        // stage 2 shows 40s to 0s.
        switch (index) {
            case 0:
                startX = 120;
                break;
            case 1:
                startX = 80;
                break;
            case 2:
                startX = 40;
                break;
        }
        running = true;
        // Each stage counts down 40 seconds, the scroll x being the remaining seconds
        if (scroller == null) {
            scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
        }
        scroller.startScroll(startX, 0, -40, 0, 40000);
        // Invalidating makes the framework call computeScroll, which starts the per-frame updates.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scroller == null) {
            scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Aborting stops a running scroll; nulling the field lets onAttachedToWindow or
        // startProgress build a fresh scroller.
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        scroller = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void computeScroll() {
        // While the scroll runs, each frame shows the current x as seconds and asks for another
        // frame; halfway through stage 0 the text reads 100s.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            countdownText.setText(String.valueOf(currX) + "s");
            postInvalidate();
        } else if (listener != null && running) {
            running = false;
            int finalX = scroller.getFinalX();
            // The final x is written so the text ends exactly on the stage's end value, such as
            // 80s for stage 0.
            countdownText.setText(String.valueOf(finalX) + "s");

            listener.onStepFinished(index);
        }
    }

    public void cancel() {
        // Clearing running before aborting means the next computeScroll takes neither branch, so
        // no stage-finished call is made.
        running = false;
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }

    interface OnLuckProgressListener {
        void onStepFinished(int index);
    }

    public void setOnLuckProgressListener(OnLuckProgressListener l) {
        listener = l;
    }

    public int getCurrentIndex() {
        return index;
    }

    public boolean isRunning() {
        return running;
    }

    public RoomTempStatusInfo.Luckpack getLuckPackData() {
        return luckpackData;
    }

    private void bindData() {
        // Hidden first so that a null pack leaves the view gone.
        setVisibility(GONE);
        if (luckpackData != null) {
            setVisibility(VISIBLE);
            RoomTempStatusInfo.Luckpack.UserBean user = luckpackData.user;
            if (user != null) {
                ImageHelper.loadCircleImage(avatar,
                        R.drawable.xy_default_user_avatar,
                        R.drawable.xy_default_user_avatar,
                        user.avatar);
                nicknameText.setText(user.nickName);
                nicknameText.setSelected(true);
            }

            // A combo above 1 switches the message and shows the combo number; a combo of 0 or 1
            // hides the number.
            messageText.setText(luckpackData.combo > 1 ? R.string.xy_luck_pack_progress_message_being_combo : R.string.xy_luck_pack_progress_message_to_combo);
            comboNumView.setVisibility(luckpackData.combo > 1 ? VISIBLE : GONE);
            int comboNumWidth = NumberBitmapCache.getInstance().getNumberWidth(luckpackData.combo);
            // The width is sized from the cached digit bitmaps for this combo so that the number
            // fits.
            comboNumView.getLayoutParams().width = comboNumWidth;
            if (luckpackData.combo > 1) {
                playComboAnim(luckpackData.combo);
            }
            // Stored even when no animation runs, so the next scroll starts from this value.
            lastCombo = luckpackData.combo;
        }
    }

    private void playComboAnim(int totalCombo) {
        // Scrolls from the last combo by the difference over 3 seconds; with a lastCombo of 3 and
        // a total of 7, it scrolls by 4.
        comboNumView.startComboScroll(lastCombo, totalCombo - lastCombo, 3000);

        // A 200 ms pulse from 1.5 times the size back to normal, centred on the view, plays
        // alongside the scroll.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnim.setDuration(200L);
        scaleAnim.setInterpolator(new AccelerateInterpolator());
        scaleAnim.setFillAfter(false);
        comboNumView.startAnimation(scaleAnim);
    }
}
