package tv.panda.uikit.views.swipyrefreshlayout;

/**
 * Which edge a {@link SwipyRefreshLayout} refreshes from: the top, the bottom, or both.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
