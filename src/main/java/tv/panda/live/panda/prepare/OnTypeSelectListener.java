/*
 * The callback both adapters use to report a tapped type's name, id and expand value.
 */
package tv.panda.live.panda.prepare;

public interface OnTypeSelectListener {
    void onTypeSelected(String name, String id, int action);
}
