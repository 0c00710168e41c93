package tv.panda.live.panda.stream.views;

/**
 * ItemEnabledCheck: a panel over the live screen that a back press closes first.
 */
public interface ItemEnabledCheck {

    /** Hides the panel if it is showing; true when it did, so the back press is used up. */
    public boolean onBackPressed();

}
