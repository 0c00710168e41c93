/*
 * Shows the view of one gift-PK stage at a time and feeds it stage data that arrives over
 * EventBus. Stage handlers are built on first use, keyed by the event's ctype, and kept in
 * pkStages, so later events with the same code reach the same object and its status. The view
 * listens only while it is attached to a window. A separate delayed check fetches a stage's data
 * over HTTP and reposts it as a PkStageEvent if that stage's status is still 1 once the delay
 * ends.
 */
package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.panda.live.biz.pk.PkBiz;
import tv.panda.live.panda.giftPk.rewardegg.CritsStageHandler;
import tv.panda.live.panda.giftPk.rewardegg.FirstBloodStageHandler;
import tv.panda.live.panda.giftPk.rewardegg.GiftTaskStageHandler;
import tv.panda.live.panda.giftPk.rewardegg.MvpStageHandler;
import tv.panda.live.panda.giftPk.rewardegg.RewardEggStage;
import tv.panda.live.panda.giftPk.rewardegg.ToastStageHandler;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkStageEvent;
import tv.panda.stream.LiveStreamManager;

public class GiftPKStageView extends FrameLayout {

    /**
     * Cache of stage handlers keyed by the numeric ctype code. Only getOrCreateStage adds entries
     * and nothing removes them; resetStages only resets their status.
     */
    private SparseArray<PkStage> pkStages;

    public GiftPKStageView(@NonNull Context context) {
        super(context);
        // Every constructor creates the cache, because Android may inflate the view through any of
        // them.
        pkStages = new SparseArray();
    }

    public GiftPKStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pkStages = new SparseArray();
    }

    public GiftPKStageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pkStages = new SparseArray();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftPKStageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pkStages = new SparseArray();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so a detached view receives no stage events;
        // onDetachedFromWindow undoes it before calling the superclass.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Clears the shown stage view and sets every cached stage's status back to 0. The handler
     * objects are kept, so later events reuse them.
     */
    public void resetStages() {
        removeAllViews();

        for (int i = 0; i < pkStages.size(); i++) {
            pkStages.valueAt(i).setStatus(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPkStageEvent event) {
        // Events without info are dropped before any stage is created.
        if (event == null || event.info == null) {
            return;
        }

        PkStage pkStage = getOrCreateStage(event.ctype);
        // Unknown codes give null and are ignored. A stage whose status is 2 gets no further info
        // and its view is not shown again.
        if (pkStage != null && pkStage.getStatus() != 2) {
            View view = pkStage.getView();
            // Children are swapped only when this stage's view is not already the first child, so
            // repeated events for the same stage just update its info.
            if (getChildAt(0) != view) {
                removeAllViews();
                addView(view);
            }
            pkStage.setInfo(event.info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PkStage pkStage) {
        //  5秒后，如果悟空没来，那就用http
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Status is read when the delay ends, not when the event arrives, so a stage that
                // has left status 1 in the meantime makes no request.
                if (pkStage.getStatus() == 1) {
                    PkBiz.getInstance().getPkGiftStageInfo(getContext(), LiveStreamManager.getInstance().getStreamInfo().rid, pkStage.getType(), "", new PkBiz.StageInfoCallback() {
                        @Override
                        public void onFailure(String code, String msg) {

                        }

                        @Override
                        public void onStageInfoLoaded(JSONObject data) {
                            PkStageEvent event = null;
                            // Maps the stage type to the event code used by getOrCreateStage: 1
                            // becomes 51 (FirstBloodStageHandler), 2 becomes 52, 3 becomes 53 and
                            // 4 becomes 54. Any other type leaves event null, and nothing is
                            // posted.
                            switch (pkStage.getType()) {
                                case 1:
                                    event = PkStageEvent.parsePkStageEvent(51, data);
                                    break;
                                case 2:
                                    event = PkStageEvent.parsePkStageEvent(52, data);
                                    break;
                                case 3:
                                    event = PkStageEvent.parsePkStageEvent(53, data);
                                    break;
                                case 4:
                                    event = PkStageEvent.parsePkStageEvent(54, data);
                                    break;
                                default:
                            }
                            // Status is checked again because the HTTP reply comes later, and the
                            // stage may have changed while the request was pending.
                            if (event != null && pkStage.getStatus() == 1) {
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                }
            }
        }, 5000);
    }

    /**
     * Returns the cached handler for a code, or builds one bound to this container. Codes other
     * than 50 to 54 and 56 return null and leave the cache unchanged, so each such event runs the
     * switch again.
     */
    private PkStage getOrCreateStage(int stage) {
        PkStage pkStage = pkStages.get(stage);
        if (pkStage == null) {
            switch (stage) {
                case 50:
                    pkStage = new ToastStageHandler(this);
                    break;
                case 51:
                    pkStage = new FirstBloodStageHandler(this);
                    break;
                case 52:
                    pkStage = new CritsStageHandler(this);
                    break;
                case 53:
                    pkStage = new GiftTaskStageHandler(this);
                    break;
                case 54:
                    pkStage = new RewardEggStage(this);
                    break;
                case 56:
                    pkStage = new MvpStageHandler(this);
                    break;
                default:
                    break;
            }

            if (pkStage != null) {
                pkStages.put(stage, pkStage);
            }
        }
        return pkStage;
    }

    /**
     * Holds the status for stage handlers. It starts at 0, the same value resetStages restores.
     */
    public static abstract class PkStageBase implements PkStage {

        private int status = 0;

        public int getStatus() {
            return this.status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


    /**
     * Contract every stage handler meets: an integer status that this container reads and writes,
     * an info setter fed from events, a type used to pick the HTTP event code, and the view the
     * container shows.
     */
    public interface PkStage {

        int getStatus();

        void setStatus(int status);

        void setInfo(Object obj);

        int getType();

        View getView();
    }
}
