/*
 * Runs a countdown for the current hero experience bar and tells the registered HeroExpListeners
 * about it. start accepts only a HeroExp with status 1, replaces any running timer and notifies
 * listeners of the new value. tickListener keeps the counting flag set until the timer finishes,
 * and then every still-reachable listener gets onCountdownFinished. Listeners are held through
 * weak references, so a listener keeps receiving calls only while something else holds it.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.utils.CountdownTimer;

public class HeroExpCountdownPresenter {

    //经验条倒计时
    private boolean counting = false;
    private HeroExp heroExp;//当前的heroExp
    //经验条更新倒计时
    private CountdownTimer countdownTimer;
    /**
     * 经验条当前的状态
     */
    public interface HeroExpListener{
        /**
         * 经验条更新
         */
        void onHeroExpUpdated(HeroExp heroExp);

        /**
         * 经验条倒计时结束
         */
        void onCountdownFinished();
    }

    /**
     * Cleared references stay in the list; both notification loops skip entries whose get()
     * returns null.
     */
    private List<WeakReference<HeroExpListener>> listeners = new ArrayList<>();

    public boolean isCounting() {
        return counting;
    }

    public HeroExp getHeroExp() {
        return heroExp;
    }

    public void addListener(HeroExpListener heroExpListener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(new WeakReference<>(heroExpListener));
    }

    public void start(HeroExp heroExp) {
        // A null or non-1 status returns before any state changes, so an already running countdown
        // and the stored heroExp are kept.
        if(heroExp == null || heroExp.status != 1) {//status 为 1 时才开始倒计时
            return;
        }
        this.heroExp = heroExp;
        cancel();
        counting = true;
        long duration = heroExp.s_lefttime;
        // The timer length is s_lefttime times 1000, computed in long; for example, 90 gives
        // 90000.
        countdownTimer = new CountdownTimer(duration*1000);
        countdownTimer.setCountdownTimerListener(tickListener);
        countdownTimer.start();
        if(listeners != null && !listeners.isEmpty()) {
            for(WeakReference<HeroExpListener> listenerWeakReference : listeners) {
                if(listenerWeakReference != null && listenerWeakReference.get() != null) {
                    listenerWeakReference.get().onHeroExpUpdated(heroExp);
                }
            }
        }
    }


    /**
     * Stops and drops the timer without calling any listener, so onCountdownFinished fires only
     * when the timer finishes on its own.
     */
    public void cancel(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        counting = false;
    }
    /**
     *  经验条更新的倒计时
     */
    private CountdownTimer.CountdownTimerListener tickListener = new CountdownTimer.CountdownTimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
        }

        @Override
        public void onFinish() {
            counting = false;
            if (listeners != null && !listeners.isEmpty()) {
                for (WeakReference<HeroExpListener> listenerWeakReference : listeners) {
                    if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                        listenerWeakReference.get().onCountdownFinished();
                    }
                }
            }
        }
    };
}
