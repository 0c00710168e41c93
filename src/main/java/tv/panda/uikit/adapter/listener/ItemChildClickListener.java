package tv.panda.uikit.adapter.listener;

/**
 * The same as {@link ItemClickListener}.
 */
public abstract class ItemChildClickListener extends ItemClickListener {
}
