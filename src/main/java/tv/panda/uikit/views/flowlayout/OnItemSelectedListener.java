package tv.panda.uikit.views.flowlayout;

/**
 * Listener for item selection in a flow layout, keyed by position.
 */
public interface OnItemSelectedListener {
    /**
     * item条目被选中时触发
     * 
     * @param position
     *            item条目位置
     */
    void onSelected(int position);
}
