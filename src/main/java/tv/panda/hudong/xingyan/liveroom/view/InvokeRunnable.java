package tv.panda.hudong.xingyan.liveroom.view;

/**
 * Posts the removal of one barrage item, and holds the handler strongly until run.
 */
final class InvokeRunnable implements Runnable {
   private final ConsumptionBarrageLayout.DanmuItemHandler target;

   private InvokeRunnable(ConsumptionBarrageLayout.DanmuItemHandler target) {
      this.target = target;
   }

   public static Runnable create(ConsumptionBarrageLayout.DanmuItemHandler handler) {
      return new InvokeRunnable(handler);
   }

   @Override
   public void run() {
      this.target.removeFromParent();
   }
}
