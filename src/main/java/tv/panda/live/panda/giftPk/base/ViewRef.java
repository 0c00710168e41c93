/*
 * Holds one GiftPkBaseView-bounded view reference, assigned through setView.
 */
package tv.panda.live.panda.giftPk.base;

public class ViewRef<View extends GiftPkBaseView> {
    private View view;

    public void setView(View basePKview) {
        view = basePKview;
    }
}
