/*
 * Runnable wrapper that, when run, calls animWhenLayoutReady on the DanmuItemHandler it was
 * created for, so that handler can be scheduled as a plain task. Build it through create.
 */
package tv.panda.hudong.xingyan.liveroom.view;

final class ConsumptionCallbackTask implements Runnable {
    private final ConsumptionBarrageLayout.DanmuItemHandler handler;

    private ConsumptionCallbackTask(ConsumptionBarrageLayout.DanmuItemHandler danmuItemHandler) {
        this.handler = danmuItemHandler;
    }

    public static Runnable create(ConsumptionBarrageLayout.DanmuItemHandler danmuItemHandler) {
        return new ConsumptionCallbackTask(danmuItemHandler);
    }

    @Override
    public void run() {
        this.handler.animWhenLayoutReady();
    }
}
