/*
 * Holds one PK view instance, supplied after construction through setView.
 */
package tv.panda.live.panda.pk.base;

public class BaseViewHolder2<View extends PkBaseView> {

    private View view;

    public BaseViewHolder2() {

    }

    public void setView(View basePKview) {
        this.view = basePKview;
    }


}
