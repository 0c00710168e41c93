/*
 * Exposes a single item count, so callers can check a list's size without knowing how it is
 * stored.
 */
package tv.panda.hudong.xingyan.anchor.view;

public interface ItemCountProvider {
    int getItemCount();
}
