/*
 * Runnable wrapper that, when run, calls checkAndAnimTextRunnable on the ConsumptionBarrageLayout
 * it was created for. Create is the only way to build one.
 */
package tv.panda.hudong.xingyan.liveroom.view;

final class ConsumptionBarrageTask implements Runnable {
    private final ConsumptionBarrageLayout layout;

    private ConsumptionBarrageTask(ConsumptionBarrageLayout consumptionBarrageLayout) {
        this.layout = consumptionBarrageLayout;
    }

    public static Runnable create(ConsumptionBarrageLayout consumptionBarrageLayout) {
        return new ConsumptionBarrageTask(consumptionBarrageLayout);
    }

    @Override
    public void run() {
        this.layout.checkAndAnimTextRunnable();
    }
}
