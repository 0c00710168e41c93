/*
 * Shows paid barrage messages from push notifications in three animated slots. It inflates the
 * slot layout, gives each slot its own PayDmViewHolder and animation in a HighEnergyController,
 * and registers itself with the PushManager singleton. Each pushed message whose payMsg is "1" is
 * wrapped in a PayDmItem, carried inside a GiftMessage and handed to the controller. A click on a
 * slot passes through that slot's forwarder to the one ClickListener set here. On detach the
 * listener is removed and the controller released; the next attach builds a fresh controller and
 * registers again.
 */
package tv.panda.live.panda.stream.views.paydm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tv.panda.highenergy.GiftMessage;
import tv.panda.highenergy.HighEnergyController;
import tv.panda.highenergy.OvershootSlideAnimation;
import tv.panda.highenergy.SlideFadeAnimation;
import tv.panda.highenergy.HighEnergyFrameLayout;
import tv.panda.live.image.ImageUtils;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;

/**
 * Description:
 * <br />高能弹幕
 * <p/>
 */

public class HighEnergyBarrageView extends LinearLayout implements PushManager.PushMessageListener {
    /**
     * Tag for every Logger call in this class.
     */
    private static final String tag = HighEnergyBarrageView.class.getSimpleName();

    public HighEnergyBarrageView(Context context) {
        super(context);
        initView(context);
    }

    public HighEnergyBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HighEnergyBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Set in initView and replaced in onAttachedToWindow after a detach has released the old one.
     */
    private HighEnergyController highEnergyController;

    /**
     * Starts false, so the first attach after construction does not build a second controller or
     * register a second time.
     */
    private boolean controllerReleased;

    /**
     * The controller is created even in edit mode, so onDetachedFromWindow always has one to
     * release.
     */
    private void initView(Context context) {
        highEnergyController = new HighEnergyController();
        // In the layout editor preview nothing is inflated and no push listener is registered.
        if (!this.isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.pl_libpanda_high_energy_barrage_view_layout, this);
            setupGiftLayouts();
        }
    }

    /**
     * Package-private so the slot forwarders can read it at click time; it may be set or replaced
     * at any point after setup.
     */
    ClickListener clickListener;

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public interface ClickListener {
        void setHighEnergyBarrageViewClickListener(String userId, String nickName, boolean isInfoVisible, String useLevel, String content);
    }

    /**
     * Registers this view with the PushManager singleton. This runs from the constructor, and again
     * from onAttachedToWindow with a new controller after a detach. The three slot ids must exist
     * in the inflated layout.
     */
    private void setupGiftLayouts() {
        PushManager.getInstance().addPushMessageListener(this);
        HighEnergyFrameLayout glGiftOne = (HighEnergyFrameLayout) findViewById(R.id.layout_gift_1);
        HighEnergyFrameLayout glGiftTwo = (HighEnergyFrameLayout) findViewById(R.id.layout_gift_2);
        HighEnergyFrameLayout glGiftThree = (HighEnergyFrameLayout) findViewById(R.id.layout_gift_3);
        PayDmViewHolder highEnergyViewHolder1 = new PayDmViewHolder();
        PayDmViewHolder highEnergyViewHolder2 = new PayDmViewHolder();
        PayDmViewHolder highEnergyViewHolder3 = new PayDmViewHolder();
        // The first two slots share one animation type with the flag true; the third uses a
        // different animation with the flag false.
        highEnergyController.addGiftLayout(glGiftOne, highEnergyViewHolder1, new OvershootSlideAnimation(), true)
                .addGiftLayout(glGiftTwo, highEnergyViewHolder2, new OvershootSlideAnimation(), true)
                .addGiftLayout(glGiftThree, highEnergyViewHolder3, new SlideFadeAnimation(), false);
        // Each holder gets its own forwarder, and all three forward to the same clickListener
        // field.
        highEnergyViewHolder1.setClickListener(HighEnergyClickForwarder1.create(this));
        highEnergyViewHolder2.setClickListener(HighEnergyClickForwarder2.create(this));
        highEnergyViewHolder3.setClickListener(HighEnergyClickForwarder3.create(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only rebuilds after a real detach, and never in the editor preview, matching initView.
        if (controllerReleased && !this.isInEditMode()) {
            controllerReleased = false;
            // A new controller is needed because the previous one was released on detach.
            highEnergyController = new HighEnergyController();
            setupGiftLayouts();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering comes before the release so the released controller is no longer reached
        // through this listener.
        PushManager.getInstance().removePushMessageListener(this);
        if (highEnergyController != null)
            highEnergyController.release();
        controllerReleased = true;
    }

    /**
     * Queued messages are ignored; only delivered ones are handled.
     */
    @Override
    public void onPushMessageQueued(PushMessage pushMessage) {

    }

    @Override
    public void onPushMessage(PushMessage pushMessage) {
        String nickName = pushMessage.name;
        String content = pushMessage.content;
        PushMessage.MsgReceiverType receiverType = pushMessage.receiverType;
        String userId = pushMessage.rid;
        String userLevel = pushMessage.level;
        String avatarUrl = pushMessage.avatar;
        String payMsg = pushMessage.payMsg;
        // Only a payMsg of "1", in any letter case, is shown; every other message is dropped.
        if (!TextUtils.isEmpty(payMsg) && "1".equalsIgnoreCase(payMsg)) {
            Logger.log(tag, "pay_msg:" + payMsg);
            Logger.log(tag, "avatar:" + avatarUrl);
            Logger.log(tag, "name:" + nickName);
            Logger.log(tag, "content:" + content);
            Logger.log(tag, "rid:" + userId);
            Logger.log(tag, "level:" + userLevel);
            PayDmItem item = new PayDmItem();
            // An avatar that is not an http or https URL becomes an empty string.
            item.avatar = ImageUtils.isHttpOrHttpsUrl(avatarUrl) ? avatarUrl : "";
            item.receiverType = receiverType;
            item.level = userLevel;
            // Null or empty names and content become "", so the holder's name + "：" never shows
            // "null".
            item.name = TextUtils.isEmpty(nickName) ? "" : nickName;
            item.content = TextUtils.isEmpty(content) ? "" : content;
            // Type 0 is what PayDmViewHolder passes on to the owner icon and level badge helpers.
            item.type = 0;
            item.rid = userId;

            // Both ids come from the current time in milliseconds. For example, 1234567890123
            // becomes "1234567890123". Each call reads the clock separately, so the values can
            // differ by a millisecond.
            GiftMessage highEnergyModel = new GiftMessage();
            highEnergyModel
                    .setGiftId(String.valueOf(System.currentTimeMillis()))
                    .setSenderId(String.valueOf(System.currentTimeMillis()))
                    .setSendGiftTime(System.currentTimeMillis())
                    .setExtras(item);
            // The PayDmItem travels as the extras that PayDmViewHolder.bindView casts back.
            highEnergyController.addMessage(highEnergyModel);
        }
    }
}
