package tv.panda.pay.model;

/**
 * Holds two int ids, one for an icon and one for a name, both set by the constructor.
 */
public class PayMenuItem {

    public int iconResId;
    public int nameResId;

    public PayMenuItem(int iconResId, int nameResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }
}
