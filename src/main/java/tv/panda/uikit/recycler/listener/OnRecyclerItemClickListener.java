package tv.panda.uikit.recycler.listener;

/**
 * The same as {@link tv.panda.uikit.adapter.listener.ItemClickListener}.
 */
public abstract class OnRecyclerItemClickListener extends tv.panda.uikit.adapter.listener.ItemClickListener {
}
