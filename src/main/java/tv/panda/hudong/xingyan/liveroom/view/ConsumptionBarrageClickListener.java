/*
 * Click listener that binds one consumption barrage message to its ConsumptionBarrageLayout, so a
 * click calls onTouchBarrage with that message and the clicked view.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

final class ConsumptionBarrageClickListener implements View.OnClickListener {
    private final ConsumptionBarrageLayout layout;
    /**
     * Captured when the listener is created, so each barrage view that gets its own listener
     * reports its own message.
     */
    private final XYMsg.ConsumptionBarrageMsg msg;

    private ConsumptionBarrageClickListener(ConsumptionBarrageLayout consumptionBarrageLayout, XYMsg.ConsumptionBarrageMsg consumptionBarrageMsg) {
        this.layout = consumptionBarrageLayout;
        this.msg = consumptionBarrageMsg;
    }

    public static View.OnClickListener create(ConsumptionBarrageLayout consumptionBarrageLayout, XYMsg.ConsumptionBarrageMsg consumptionBarrageMsg) {
        return new ConsumptionBarrageClickListener(consumptionBarrageLayout, consumptionBarrageMsg);
    }

    @Override
    public void onClick(View view) {
        this.layout.onTouchBarrage(this.msg, view);
    }
}
