/*
 * Passes a click from the third slot's view holder on to the barrage view's ClickListener, keeping
 * all five values unchanged.
 */
package tv.panda.live.panda.stream.views.paydm;

final class HighEnergyClickForwarder3 implements PayDmViewHolder.ClickListener {
    private final HighEnergyBarrageView barrageView;

    private HighEnergyClickForwarder3(HighEnergyBarrageView barrageView) {
        this.barrageView = barrageView;
    }

    public static PayDmViewHolder.ClickListener create(HighEnergyBarrageView barrageView) {
        return new HighEnergyClickForwarder3(barrageView);
    }

    @Override
    public void onItemClick(String userId, String nickName, boolean isInfoVisible, String useLevel, String content) {
        // The listener is read on each click, so one set later still works; while it is null the
        // click is silently dropped.
        if (barrageView.clickListener != null)
            barrageView.clickListener.setHighEnergyBarrageViewClickListener(userId, nickName, isInfoVisible, useLevel, content);
    }
}
