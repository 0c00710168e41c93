/*
 * Hosts one PK stage view at a time and swaps it as stage events arrive on EventBus, which the
 * view joins only while attached to a window. Each PkStageEvent's ctype picks a PkStage, built on
 * first use and kept in stages; its view becomes the single child before the event's info is bound
 * to it. A PkStage posted on the bus instead starts a five second wait. If that stage is still in
 * status 1 then, default info is loaded for the current room and reposted as a PkStageEvent, which
 * re-enters the first handler. resetStages empties the frame and puts every cached stage back to
 * status 0.
 */
package tv.panda.live.panda.pk.view;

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
import tv.panda.live.panda.pk.stage.PkRewardEggView;
import tv.panda.live.panda.pk.stage.PkStageCritsView;
import tv.panda.live.panda.pk.stage.PkStageFirstBloodView;
import tv.panda.live.panda.pk.stage.PkStageGiftTaskView;
import tv.panda.live.panda.pk.stage.PkStageMessageView;
import tv.panda.live.panda.pk.stage.PkStageMvpView;
import tv.panda.live.panda.pk.stage.PkStagePropView;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.stream.LiveStreamManager;

public class PKStageView extends FrameLayout {
    /**
     * Stage objects keyed by ctype, from 50 to 56. Once created, they are reused and never
     * removed.
     */
    private SparseArray<PkStage> stages = new SparseArray<>();

    public PKStageView(@NonNull Context context) {
        super(context);
    }

    public PKStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PKStageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PKStageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so no events reach a
        // detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void resetStages() {
        // Removes the views but keeps the cached stage objects, so the next event reuses them.
        removeAllViews();
        for (int i = 0; i < stages.size(); i++) {
            PkStage stage = stages.valueAt(i);
            stage.setStatus(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkStageEvent event) {
        if (event == null || event.info == null) {
            return;
        }
        PkStage stage = createStage(event.ctype);
        // Unknown ctypes give null and are dropped; a stage in status 2 also ignores new info.
        if (stage == null || stage.getStatus() == 2) {
            return;
        }
        View view = stage.getView();
        // Only a different stage swaps the child, so repeated events for the stage already showing
        // just rebind its info.
        if (getChildAt(0) != view) {
            removeAllViews();
            addView(view);
        }
        stage.bindInfo(event.info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PkStage pkStage) {
        // postDelayed runs the check on the main thread after 5000 ms, and the status is read
        // then, not when the event arrived.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pkStage.getStatus() == 1) {
                    //没有收到新消息则取默认的
                    PkBiz.getInstance().getDefaultPkStageInfo(getContext(), LiveStreamManager.getInstance().getStreamInfo().rid,
                            pkStage.getStage(), "", new PkBiz.StageInfoCallback() {
                                @Override
                                public void onStageInfoLoaded(JSONObject info) {
                                    PkStageEvent pkStageEvent = null;
                                    // Stage n maps to ctype 50 plus n. For example, stage 3
                                    // becomes ctype 53, which createStage builds as the gift task
                                    // view.
                                    switch (pkStage.getStage()) {
                                        case 1:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(51, info);
                                            break;
                                        case 2:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(52, info);
                                            break;
                                        case 3:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(53, info);
                                            break;
                                        case 4:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(54, info);
                                            break;
                                        case 5:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(55, info);
                                            break;
                                        case 6:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(56, info);
                                            break;
                                        case 7:
                                            pkStageEvent = PkStageEvent.parsePkStageEvent(57, info);
                                            break;
                                    }
                                    // Status is checked again because it may have changed while
                                    // the default info was loading.
                                    if (pkStageEvent != null && pkStage.getStatus() == 1) {
                                        EventBus.getDefault().post(pkStageEvent);
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {

                                }
                            });
                }
            }
        }, 5000);

    }

    private PkStage createStage(int ctype) {
        // Looks in the cache first, so each ctype gets at most one stage object.
        PkStage stage = stages.get(ctype);
        if (stage == null) {
            switch (ctype) {
                case 50:
                    stage = new PkStageMessageView(this);
                    break;
                case 51:
                    stage = new PkStageFirstBloodView(this);
                    break;
                case 52:
                    stage = new PkStageCritsView(this);
                    break;
                case 53:
                    stage = new PkStageGiftTaskView(this);
                    break;
                case 54:
                    stage = new PkRewardEggView(this);
                    break;
                case 55:
                    stage = new PkStagePropView(this);
                    break;
                case 56:
                    stage = new PkStageMvpView(this);
                    break;
            }
            // A ctype outside 50 to 56 is not cached and yields null.
            if (stage != null) {
                stages.put(ctype, stage);
            }
        }
        return stage;
    }

    /**
     * Contract each stage view keeps with PKStageView: its stage number, a status the host reads
     * and resets, its view, and a way to bind event info.
     */
    public interface PkStage {
        int getStage();

        int getStatus();

        void setStatus(int status);

        View getView();

        void bindInfo(Object data);
    }

    /**
     * Supplies status storage, starting at 0; subclasses still provide the stage number, the view
     * and the binding.
     */
    public abstract static class AbstractPkStage implements PkStage {
        private int status = 0;

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void setStatus(int status) {
            this.status = status;
        }
    }

}
